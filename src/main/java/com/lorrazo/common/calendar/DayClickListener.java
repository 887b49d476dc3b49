/*
 * Rebuilds a Calendar from the Date tag that DayGridAdapter set on the tapped cell and passes it
 * to BaseCalendar.returnDate.
 */
package com.lorrazo.common.calendar;

import android.view.View;

import java.util.Calendar;
import java.util.Date;

final class DayClickListener implements View.OnClickListener {

	private DayGridAdapter adapter;

	DayClickListener(DayGridAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		Calendar resultCal = Calendar.getInstance();
		resultCal.setTime((Date) view.getTag());
		((BaseCalendar) this.adapter.activity).returnDate(resultCal);
	}
}
