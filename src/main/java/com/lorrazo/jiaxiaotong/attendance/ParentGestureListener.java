/*
 * Moves a ParentAttendance screen one day forward or back on each fling, and the current
 * orientation decides which swipe axis counts. The listener rebuilds a GregorianCalendar from the
 * screen's year, month and day fields and shifts it by one day. It then writes the three fields
 * back and refreshes the date text and the attendance for the new day, in that order.
 */
package com.lorrazo.jiaxiaotong.attendance;

import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Calendar;
import java.util.GregorianCalendar;

final class ParentGestureListener extends GestureDetector.SimpleOnGestureListener {
	final ParentAttendance attendance;

	ParentGestureListener(ParentAttendance parentAttendance) {
		attendance = parentAttendance;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// In landscape only vertical movement counts. An upward fling, one that starts below where
		// it ends, goes forward a day and a downward one goes back. Any nonzero distance triggers
		// a step, and equal Y values do nothing.
		if (attendance.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (e1.getY() > e2.getY()) {
				Calendar calendar = new GregorianCalendar(attendance.year,
						attendance.month, attendance.day);
				// Calendar.add rolls across month and year ends. For example, month index 11, day
				// 31 plus one day gives month 0, day 1 and the year plus one. Month stays
				// zero-based throughout.
				calendar.add(Calendar.DATE, 1);
				attendance.year = calendar.get(Calendar.YEAR);
				attendance.month = calendar.get(Calendar.MONTH);
				attendance.day = calendar.get(Calendar.DAY_OF_MONTH);
				attendance.updateDateText();
				ParentAttendance.showAttendance(attendance, attendance.day);
				
			}
			
			if (e1.getY() < e2.getY()) {
				Calendar calendar = new GregorianCalendar(attendance.year,
						attendance.month, attendance.day);
				calendar.add(Calendar.DATE, -1);
				attendance.year = calendar.get(Calendar.YEAR);
				attendance.month = calendar.get(Calendar.MONTH);
				attendance.day = calendar.get(Calendar.DAY_OF_MONTH);
				attendance.updateDateText();
				ParentAttendance.showAttendance(attendance, attendance.day);
			}
		}
		
		// In portrait a leftward fling goes forward and a rightward one goes back. An orientation
		// that is neither of the two changes nothing.
		if (attendance.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (e1.getX() > e2.getX()) {
				Calendar calendar = new GregorianCalendar(attendance.year,
						attendance.month, attendance.day);
				calendar.add(Calendar.DATE, 1);
				attendance.year = calendar.get(Calendar.YEAR);
				attendance.month = calendar.get(Calendar.MONTH);
				attendance.day = calendar.get(Calendar.DAY_OF_MONTH);
				attendance.updateDateText();
				ParentAttendance.showAttendance(attendance, attendance.day);
				
			}
			
			if (e1.getX() < e2.getX()) {
				Calendar calendar = new GregorianCalendar(attendance.year,
						attendance.month, attendance.day);
				calendar.add(Calendar.DATE, -1);
				attendance.year = calendar.get(Calendar.YEAR);
				attendance.month = calendar.get(Calendar.MONTH);
				attendance.day = calendar.get(Calendar.DAY_OF_MONTH);
				attendance.updateDateText();
				ParentAttendance.showAttendance(attendance, attendance.day);
			}
		}
		return true;
	}
}
