/*
 * Forwards each URL a view executes to the activity's command handler and returns its result,
 * ignoring the activity and view arguments.
 */
package com.lorrazo.jiaxiaotong.chats;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

/**
 * 视图链接执行事件监听器。
 */
final class UrlExecListener implements CtActEnvHelper.OnCtViewUrlExecEvent {
	final MyChatsActivity activity;

	UrlExecListener(MyChatsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean doExecUrl(Activity ctActivity, View viewCtrl, String url) {
		return activity.handleCmdUrl(url);
	}
}
