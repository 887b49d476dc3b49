/*
 * Steps a TeacherAttendanceList one day forward or back on each fling. It rebuilds a
 * GregorianCalendar from mYear, mMonth and mDay and adds or subtracts one day, so month and year
 * ends roll over. It then stores the three fields back and updates the date text before refreshing
 * the marked status for the new day.
 */
package com.lorrazo.jiaxiaotong.attendance;

import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Calendar;
import java.util.GregorianCalendar;

final class TeacherGestureListener extends GestureDetector.SimpleOnGestureListener {
	final TeacherAttendanceList list;

	TeacherGestureListener(TeacherAttendanceList l) {
		list = l;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Landscape uses the vertical axis: a fling ending above its start goes forward, and one
		// ending below goes back. No minimum distance applies, so any nonzero movement counts.
		if (list.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (e1.getY() > e2.getY()) {
				Calendar calendar = new GregorianCalendar(list.mYear,
						list.mMonth, list.mDay);
				// For example, month index 0, day 31 plus one day gives month 1, day 1 in the same
				// year.
				calendar.add(Calendar.DATE, 1);
				list.mYear = calendar.get(Calendar.YEAR);
				list.mMonth = calendar.get(Calendar.MONTH);
				list.mDay = calendar.get(Calendar.DAY_OF_MONTH);
				list.updateDateText();
				TeacherAttendanceList.applyMarkedStatus(list, list.mDay);
				
			}
			
			if (e1.getY() < e2.getY()) {
				Calendar calendar = new GregorianCalendar(list.mYear,
						list.mMonth, list.mDay);
				calendar.add(Calendar.DATE, -1);
				list.mYear = calendar.get(Calendar.YEAR);
				list.mMonth = calendar.get(Calendar.MONTH);
				list.mDay = calendar.get(Calendar.DAY_OF_MONTH);
				list.updateDateText();
				TeacherAttendanceList.applyMarkedStatus(list, list.mDay);
			}
		}
		
		// Portrait uses the horizontal axis: leftward goes forward and rightward goes back. Other
		// orientations leave the date alone, and true is returned either way.
		if (list.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (e1.getX() > e2.getX()) {
				Calendar calendar = new GregorianCalendar(list.mYear,
						list.mMonth, list.mDay);
				calendar.add(Calendar.DATE, 1);
				list.mYear = calendar.get(Calendar.YEAR);
				list.mMonth = calendar.get(Calendar.MONTH);
				list.mDay = calendar.get(Calendar.DAY_OF_MONTH);
				list.updateDateText();
				TeacherAttendanceList.applyMarkedStatus(list, list.mDay);
				
			}
			
			if (e1.getX() < e2.getX()) {
				Calendar calendar = new GregorianCalendar(list.mYear,
						list.mMonth, list.mDay);
				calendar.add(Calendar.DATE, -1);
				list.mYear = calendar.get(Calendar.YEAR);
				list.mMonth = calendar.get(Calendar.MONTH);
				list.mDay = calendar.get(Calendar.DAY_OF_MONTH);
				list.updateDateText();
				TeacherAttendanceList.applyMarkedStatus(list, list.mDay);
			}
		}
		return true;
	}
}
