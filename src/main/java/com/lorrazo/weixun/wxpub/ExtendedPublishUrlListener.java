/*
 * Forwards each URL command raised by views of the extended publish screen to the activity's
 * handleCommand. Its boolean result is passed back unchanged.
 */
package com.lorrazo.weixun.wxpub;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class ExtendedPublishUrlListener implements
		CtActEnvHelper.OnCtViewUrlExecEvent {
	final WxExtendedOPublishActivity activity;

	ExtendedPublishUrlListener(WxExtendedOPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean doExecUrl(Activity ctxActivity, View view, String url) {
		return activity.handleCommand(url);
	}
}
