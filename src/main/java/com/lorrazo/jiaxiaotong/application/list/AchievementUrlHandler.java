/*
 * Adapts CtActEnvHelper URL events to AchievementActivity: doExecUrl ignores the context and
 * sender and returns whatever activity.handleUrl gives for cmdUrl as the handled flag.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class AchievementUrlHandler implements
		CtActEnvHelper.OnCtViewUrlExecEvent {
	final AchievementActivity activity;

	AchievementUrlHandler(AchievementActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean doExecUrl(Activity context, View sender, String cmdUrl) {
		return activity.handleUrl(cmdUrl);
	}
}
