/*
 * Steps the picker back one month, wrapping index 0 to 11 and subtracting a year, then redraws
 * through refresh.
 */
package com.lorrazo.common.calendar;

import android.view.View;

final class PrevMonthClickListener implements View.OnClickListener {
	private BaseCalendar calendar;

	PrevMonthClickListener(BaseCalendar calendar) {
		this.calendar = calendar;
	}

	@Override
	public final void onClick(View button) {
		this.calendar.month--;

		if (this.calendar.month == -1) {
			this.calendar.month = 11;
			this.calendar.year--;
		}
		this.calendar.refresh();
	}
}
