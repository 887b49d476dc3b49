/*
 * Answers the CtActEnvHelper URL callback for a ParentAttendance screen, returning true only when
 * ParentAttendance.isBookUrl accepts the url.
 */
package com.lorrazo.jiaxiaotong.attendance;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class ParentUrlExecListener implements CtActEnvHelper.OnCtViewUrlExecEvent {
	final ParentAttendance attendance;

	ParentUrlExecListener(ParentAttendance parentAttendance) {
		attendance = parentAttendance;
	}

	@Override
	public final boolean doExecUrl(Activity activity, View view, String url) {
		return ParentAttendance.isBookUrl(url);
	}
}
