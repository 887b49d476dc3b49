/*
 * Answers each URL request with GroupInfoActivity.isSpecialUrl alone and does nothing else; the
 * activity and view passed in play no part.
 */
package com.lorrazo.jiaxiaotong.contacts;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class GroupInfoUrlExecListener implements CtActEnvHelper.OnCtViewUrlExecEvent {
	final GroupInfoActivity activity;
	
	GroupInfoUrlExecListener(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean doExecUrl(Activity ac, View v, String url) {
		return GroupInfoActivity.isSpecialUrl(url);
	}
}
