package com.lorrazo.jiaxiaotong.attendance;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class TeacherUrlExecListener implements CtActEnvHelper.OnCtViewUrlExecEvent {
	final TeacherAttendanceList list;

	TeacherUrlExecListener(TeacherAttendanceList l) {
		list = l;
	}

	@Override
	public final boolean doExecUrl(Activity activity, View view, String url) {
		return TeacherAttendanceList.isBookUrl(url);
	}
}
