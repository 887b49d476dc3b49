package com.lorrazo.jiaxiaotong.attendance;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class CalendarUrlExecListener implements CtActEnvHelper.OnCtViewUrlExecEvent {
	final AttendanceCalendarActivity activity;

	CalendarUrlExecListener(AttendanceCalendarActivity calendarActivity) {
		activity = calendarActivity;
	}

	@Override
	public final boolean doExecUrl(Activity hostActivity, View view, String url) {
		return AttendanceCalendarActivity.isBookUrl(url);
	}
}
