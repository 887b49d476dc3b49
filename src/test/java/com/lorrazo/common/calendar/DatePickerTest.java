/*
 * Tests the date picker screen and the lunar calendar helpers behind it. open builds BaseCalendar
 * with an initial date of 9 February 2024 and a range from 5 February to 10 March 2024, and can
 * add the result parameter. The helpers read the month title from the header's middle child and
 * render one grid cell through the adapter. A cell's child 0 is the day number and child 1 is the
 * lunar day or festival. Header children 0 and 2 step one month back and forward.
 */
package com.lorrazo.common.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrazo.common.FestivalLookup;
import com.lorrazo.common.LunarDate;
import com.lorrazo.host.AppTest;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DatePickerTest extends AppTest {
	/** The date picker as act://dateselect/?title=…&initDate=…&minDate=…&maxDate=… opens it. */
	private BaseCalendar open(String resultParam) {
		Intent intent = new Intent(app, BaseCalendar.class).putExtra("title", "请假日期").putExtra("initDate", "2024-02-09")
				.putExtra("minDate", "2024-02-05").putExtra("maxDate", "2024-03-10");
		if (resultParam != null)
			intent.putExtra("gResultParam", resultParam);
		return Robolectric.buildActivity(BaseCalendar.class, intent).setup().get();
	}

	private static String monthTitle(BaseCalendar screen) {
		return ((TextView) ((ViewGroup) screen.findViewById(77)).getChildAt(1)).getText().toString();
	}

	/** The cell of grid position i: its day number and its lunar day or festival. */
	private static View cell(BaseCalendar screen, int i) {
		GridView grid = screen.findViewById(55);
		// Asks the adapter for a new view with no view to reuse, so the cell shows the adapter's
		// data for position i.
		return grid.getAdapter().getView(i, null, grid);
	}

	private static String text(View cell, int child) {
		return ((TextView) ((ViewGroup) cell).getChildAt(child)).getText().toString();
	}

	@Test
	public void datePickerShowsTheMonthWithLunarDaysAndReturnsADayWithinItsRange() {
		BaseCalendar screen = open(null);
		assertEquals("2024年2月", monthTitle(screen));
		// 1 February 2024 is a Thursday: cell 4 of the Sunday-first grid
		assertEquals("", text(cell(screen, 3), 0));
		// With 1 February at index 4, day d sits at index d + 3. So 9 February is cell 12 (除夕), 10
		// February is cell 13 (春节), 14 February is cell 17 and 24 February is cell 27.
		assertEquals("1", text(cell(screen, 4), 0));
		assertEquals("廿二", text(cell(screen, 4), 1));
		assertEquals("除夕", text(cell(screen, 12), 1));
		assertEquals("春节", text(cell(screen, 13), 1));
		assertEquals("情人节", text(cell(screen, 17), 1));
		assertEquals("元宵节", text(cell(screen, 27), 1));

		((ViewGroup) screen.findViewById(77)).getChildAt(2).performClick();
		assertEquals("2024年3月", monthTitle(screen));
		// March 2024 starts on a Friday, index 5, so cell 14 is 10 March. That is the first day of
		// the second lunar month, and it shows the month name instead of a day.
		assertEquals("二月", text(cell(screen, 14), 1));
		((ViewGroup) screen.findViewById(77)).getChildAt(0).performClick();
		((ViewGroup) screen.findViewById(77)).getChildAt(0).performClick();
		// Two steps back from March reach January, which lies wholly before the 5 February
		// minimum.
		assertEquals("2024年1月", monthTitle(screen));
		// January 2024 starts on a Monday, index 1, so cell 10 is 10 January. It is out of range,
		// so a toast appears and the screen stays open.
		cell(screen, 10).performClick();
		assertEquals("当前日期不可选，请重新选择", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		((ViewGroup) screen.findViewById(77)).getChildAt(2).performClick();
		// Back in February, cell 13 is 10 February, which is within range. The screen finishes
		// with RESULT_OK and returns the day as yyyy-MM-dd in the "date" extra.
		cell(screen, 13).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("2024-02-10", shadowOf(screen).getResultIntent().getStringExtra("date"));
	}

	@Test
	public void aDateAskedForByAResultParamGoesToTheAppsCityInfo() {
		BaseCalendar screen = open("LEAVE");
		((ViewGroup) screen.findViewById(77)).getChildAt(2).performClick();
		// March starts at index 5, so cell 9 is 5 March. With a result parameter the day is stored
		// in city info under the parameter plus "_DATE", here LEAVE_DATE.
		cell(screen, 9).performClick();
		assertEquals("2024-03-05", app.getCityInfo("LEAVE_DATE"));
		assertTrue(screen.isFinishing());
	}

	private static LunarDate lunar(int year, int month, int day) {
		return new LunarDate(new GregorianCalendar(year, month - 1, day));
	}

	private static String festival(int year, int month, int day) {
		LunarDate d = lunar(year, month, day);
		// The lunar month's length is passed along with the month and day so that getLunarFestival
		// can recognise the last day of a short twelfth month.
		return FestivalLookup.getLunarFestival(d.getMonth(), d.getDay(), LunarDate.getMonthDays(d.getYear(), d.getMonth()));
	}

	@Test
	public void lunarDatesMonthLengthsAndFestivals() {
		// the day before the lunar new year is still in the year before
		assertEquals(2023, lunar(2024, 2, 9).getYear());
		// 2023 had a leap second month
		assertEquals("闰二月初一", lunar(2023, 3, 22).toString());
		// 除夕 is the last day of the twelfth month, the 29th when that month is short
		assertEquals("除夕", festival(2025, 1, 28));
		assertEquals("国庆节", FestivalLookup.getSolarFestival(10, 1));
	}
}
