/*
 * Turns flings and taps on a CalendarView into month changes and day openings. It edits the view's
 * calendar field and then invalidates the view so the redraw shows the new month. A tap is first
 * resolved to a day, then checked against two header hit boxes on either side of the view's
 * horizontal middle.
 */
package com.lorrazo.jiaxiaotong.attendance;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Calendar;

final class CalendarGestureListener extends GestureDetector.SimpleOnGestureListener {
	final CalendarView view;

	CalendarGestureListener(CalendarView v) {
		view = v;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A drag of more than 50 pixels either way changes the month, so left goes forward and
		// right goes back.
		if (e1.getX() - e2.getX() > 50F) {
			view.calendar.add(Calendar.MONTH, 1);
			view.invalidate();
		}
		
		if (e2.getX() - e1.getX() > 50F) {
			view.calendar.add(Calendar.MONTH, -1);
			view.invalidate();
		} 
		
		
		// Returning true tells GestureDetector that the fling was consumed.
		return true;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent event) {
		// This runs before the header checks. A result of -1 means no day was hit, and the detail
		// screen below is then skipped.
		view.tappedDay = CalendarView.findDayAt(view, event.getX(), event.getY());
		int x = (int) event.getX();
		int y = (int) event.getY();
		// The middle is cellWidth * 7 / 2, half of seven columns. The previous-month box spans
		// 70dp to 50dp left of that middle, the next-month box 48dp to 69dp right of it, and both
		// span 48dp to 68dp from the top.
		if (view.cellWidth * 7 / 2 - CalendarView.dpToPx(view.context, 70F) < x
				&& x < view.cellWidth * 7 / 2 - CalendarView.dpToPx(view.context, 50F)
				&& CalendarView.dpToPx(view.context, 48F) < y
				&& y < CalendarView.dpToPx(view.context, 68F)) {
			
			view.calendar.add(Calendar.MONTH, -1);
			view.invalidate();
		} else if (view.cellWidth * 7 / 2 + CalendarView.dpToPx(view.context, 48F) < x
				&& x < view.cellWidth * 7 / 2 + CalendarView.dpToPx(view.context, 69F)
				&& CalendarView.dpToPx(view.context, 48F) < y
				&& y < CalendarView.dpToPx(view.context, 68F)) {
			
			view.calendar.add(Calendar.MONTH, 1);
			view.invalidate();
		}
		if (view.tappedDay != -1) {
			view.activity.openDayDetail(view.year, view.month, view.tappedDay);
		}

		return true;
	}
}
