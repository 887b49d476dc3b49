/*
 * URL-command hook that WxSchoolOaHuizheActivity hands to its tag UI and list fragment. doExecUrl
 * returns false for every command without looking at it.
 */
package com.lorrazo.weixun.msgview.schoolOA;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class UrlExecListener implements CtActEnvHelper.OnCtViewUrlExecEvent {
	final WxSchoolOaHuizheActivity activity;

	UrlExecListener(final WxSchoolOaHuizheActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean doExecUrl(Activity act, View curView, String command) {
		return false;
	}

}
