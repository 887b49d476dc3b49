/*
 * Builds the settings screen from the act_more layout through the base class.
 */
package com.lorrazo.nh_account;

import com.lorrazo.ba.ctact.CtActivity;

/**
 * 设置（主界面第四个标签）：我的资料、账号、检查新版本、操作指南、关于、注销，各项由 act_more 中视图的 tag 打开。
 */
public class WxSettingsActivity extends CtActivity {
	@Override
	protected void doOnCreate() {
		doCreateWithLayout("act_more");
	}
}
