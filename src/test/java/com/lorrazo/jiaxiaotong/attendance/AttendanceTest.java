/*
 * Robolectric tests for the attendance calendar and the two day screens it opens, chosen by the
 * "type" extra. Touches are made up as a down event, optional moves and an up event, and then the
 * main looper is idled so posted work runs. dayOpened builds the calendar and checks that arrow
 * taps and flings change the month by one. It then scans the view on a 4-pixel grid for a day's
 * cell and taps it, returning the intent the calendar started. Each test builds a day screen from
 * that intent and flings it to move by one day.
 */
package com.lorrazo.jiaxiaotong.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrazo.host.AppTest;
import com.lorrazo.jxt_zyvt.R;

import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AttendanceTest extends AppTest {
	/** A finger put down at (x, y) and moved by dx in 50 ms before it is lifted (dx 0: a tap). */
	private static void swipe(View v, float x, float y, float dx) {
		// dispatchTouchEvent sends the events through the view's normal dispatch, so child views
		// get the first chance to handle them.
		swipe(v::dispatchTouchEvent, x, y, dx);
	}

	/**
	 * A Predicate allows the same event sequence to go to a view's dispatchTouchEvent or straight
	 * to an activity's onTouchEvent. Its boolean result is ignored.
	 */
	private static void swipe(Predicate<MotionEvent> to, float x, float y, float dx) {
		long t = SystemClock.uptimeMillis();
		to.test(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Five moves, 10 ms apart, each covering one fifth of dx. From x 250 with dx -150, the
		// moves land at 220, 190, 160, 130 and 100, and the up comes at 100 after 50 ms. With dx 0
		// the loop is skipped and the touch is a tap.
		for (int i = 1; dx != 0 && i <= 5; i++)
			to.test(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
		to.test(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The month the calendar shows, as year * 12 + month, once it is drawn. */
	private static int shownMonth(CalendarView cal) {
		cal.draw(new Canvas(Bitmap.createBitmap(cal.getWidth(), cal.getHeight(), Bitmap.Config.ARGB_8888)));
		// Folding year and month into one number makes consecutive months differ by exactly 1 even
		// across a year end, so the asserts can use month + 1.
		return cal.year * 12 + cal.month;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent dayOpened(String type, int day) {
		AttendanceCalendarActivity act = Robolectric.buildActivity(AttendanceCalendarActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AttendanceCalendarActivity.class).putExtra("type", type))
				.setup().get();
		// The calendar view is the first child of the fra_attendance container.
		CalendarView cal = (CalendarView) ((ViewGroup) act.findViewById(R.id.fra_attendance)).getChildAt(0);
		int month = shownMonth(cal);
		// cellWidth * 7 / 2 is the middle of the seven day columns. With a cellWidth of 100 that
		// is 350, so this tap lands at x 408 and the "<" tap at x 290, both at y 58.
		swipe(cal, cal.cellWidth * 7 / 2 + 58, 58, 0); // the ">" arrow
		assertEquals(month + 1, shownMonth(cal));
		swipe(cal, cal.cellWidth * 7 / 2 - 60, 58, 0); // the "<" arrow
		assertEquals(month, shownMonth(cal));
		// This goes forward again so that the next fling to the right has a month to go back to.
		swipe(cal, cal.cellWidth * 7 / 2 + 58, 58, 0);
		swipe(cal, 200, 300, 150); // a fling to the right goes back
		assertEquals(month, shownMonth(cal));
		// A fling to the left goes forward, leaving the calendar one month after the starting
		// month when the day is looked up.
		swipe(cal, 250, 300, -150);
		assertEquals(month + 1, shownMonth(cal));
		// The first point on the 4-pixel grid where findDayAt returns the day is tapped. A day not
		// drawn in the month shown fails the test.
		for (int y = 0; y < cal.getHeight(); y += 4)
			for (int x = 0; x < cal.getWidth(); x += 4)
				if (CalendarView.findDayAt(cal, x, y) == day) {
					swipe(cal, x, y, 0);
					Intent opened = shadowOf(act).getNextStartedActivity();
					// The "day" extra is the plain number as a string, for example "13", with no
					// zero padding.
					assertEquals(String.valueOf(day), opened.getStringExtra("day"));
					return opened;
				}
		throw new AssertionError("day " + day + " not drawn");
	}

	@Test
	public void theMonthChangesByArrowAndFlingAndADayOpensTheTeachersListWhichFlingsByDay() {
		Intent intent = dayOpened("teacher", 13);
		TeacherAttendanceList list = Robolectric.buildActivity(TeacherAttendanceList.class, intent).setup().get();
		String date = text(list, R.id.select_date);
		// The date string is the assertion message, so a failure shows the date actually
		// displayed.
		assertTrue(date, date.endsWith("-13"));
		assertEquals("是", text(list, R.id.kqChedao));
		// A fling to the left on the list moves forward one day, from 13 to 14.
		swipe(list.getListView(), 250, 100, -150);
		assertTrue(text(list, R.id.select_date).endsWith("-14"));
		assertEquals("否", text(list, R.id.kqChedao));
		// Two flings to the right go back two days: 14 → 13 → 12.
		swipe(list.getListView(), 100, 100, 150);
		swipe(list.getListView(), 100, 100, 150);
		assertTrue(text(list, R.id.select_date).endsWith("-12"));
	}

	@Test
	public void aDayOpensTheParentsListWhichFlingsByDay() {
		Intent intent = dayOpened("student", 5);
		ParentAttendance day = Robolectric.buildActivity(ParentAttendance.class, intent).setup().get();
		// The displayed date is zero-padded, so day 5 appears as "-05".
		assertTrue(text(day, R.id.select_date).endsWith("-05"));
		assertEquals("上午迟到", text(day, R.id.m_sxzt));
		swipe(day::onTouchEvent, 250, 10, -150); // a touch the views leave to the screen
		assertTrue(text(day, R.id.select_date).endsWith("-06"));
		assertEquals("一切正常", text(day, R.id.m_sxzt));
	}

	@Test
	public void theTeachersListRecreatedAfterAFlingShowsTheStatusOfTheDayItShows() {
		org.robolectric.android.controller.ActivityController<TeacherAttendanceList> c =
				Robolectric.buildActivity(TeacherAttendanceList.class, dayOpened("teacher", 13)).setup();
		swipe(c.get().getListView(), 250, 100, -150);
		// recreate() destroys and rebuilds the activity. The day reached by the fling (14) and its
		// status must both survive, instead of the day 13 from the intent.
		c.recreate();
		assertTrue(text(c.get(), R.id.select_date).endsWith("-14"));
		assertEquals("否", text(c.get(), R.id.kqChedao));
	}
}
