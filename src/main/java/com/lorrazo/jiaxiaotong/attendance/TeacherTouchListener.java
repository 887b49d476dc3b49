/*
 * Feeds each touch on the list to the activity's gesture detector. The list then handles the touch
 * as well, and its result is returned.
 */
package com.lorrazo.jiaxiaotong.attendance;

import android.view.MotionEvent;
import android.view.View;

final class TeacherTouchListener implements View.OnTouchListener {
	final TeacherAttendanceList list;

	TeacherTouchListener(TeacherAttendanceList l) {
		list = l;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		list.gestureDetector.onTouchEvent(event);
		return view.onTouchEvent(event);
	}
}
