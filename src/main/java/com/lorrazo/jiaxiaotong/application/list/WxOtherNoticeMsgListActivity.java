/*
 * Shows the list of other notices, which only needs a refresh command. onCreate clears the notice
 * badge and registers urlExecEvent for the CT tag views. Whenever the user identity differs from
 * the last one seen, onResume looks up the list fragment, caches a weak reference to it under
 * "OTHERN", loads it with "type=1" and hands it the same URL handler. handleListCommand then
 * refreshes that fragment.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.lib_loader.JxtBaseLibLoader;
import com.lorrazo.fragment.CtFragmentActivity;
import com.lorrazo.fragment.pglist.CtPgListFragment;
import com.lorrazo.jiaxiaotong.R;
import com.lorrazo.jiaxiaotong.application.ApplicationActivity;

import java.lang.ref.WeakReference;

/**
 * 其他通知信息
 */
public class WxOtherNoticeMsgListActivity extends CtFragmentActivity {

	/**
	 * Starts empty, so it never equals the "UID=..." value and the first onResume always loads the
	 * list.
	 */
	private String uid = "";
	private CtPgListFragment listFragment;
	CtActEnvHelper.OnCtViewUrlExecEvent urlExecEvent = new OtherNoticeUrlHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wx_other_notice_msg_list);
		String classId = this.getIntent().getStringExtra("classId");
		// Clears the badge: a teacher's (classId "null") is "othernotice", a parent's classId + "othernotice".
		ApplicationActivity.removePrefValue(this, "null".equals(classId) ? "othernotice" : classId + "othernotice");

		CtActEnvHelper.createCtTagUI(this, null, urlExecEvent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@SuppressLint("NewApi")
	public final boolean handleListCommand(final String cmdUrl) {
		if (cmdUrl.startsWith("cmd://refreshPgList/")) {
			if (listFragment != null)
				listFragment.refreshData(true);
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onResume() {
		UserApp.getApp().onActivityResumed(this);
		super.onResume();
		String nuid = "UID=" + UserApp.getApp().getUserIdentity();
		if (!uid.equals(nuid)) {// 用户已经切换时，则重新加载
			uid = nuid;
			listFragment = (CtPgListFragment) getFragmentById(R.id.msg_list_fragment);
			WeakReference<CtPgListFragment> listRef = new WeakReference<CtPgListFragment>(listFragment);
			JxtBaseLibLoader.xlistCache.put("OTHERN", listRef);
			listFragment.setExtraParams("type=1");
			listFragment.refreshData(true);
			listFragment.urlExecEvent = urlExecEvent;
		}
	}

	@Override
	protected void onPause() {
		UserApp.getApp().onActivityPaused(this);
		super.onPause();
	}

}
