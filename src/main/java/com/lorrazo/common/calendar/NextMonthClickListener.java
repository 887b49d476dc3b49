/*
 * Advances the picker one month, wrapping index 11 to 0 and adding a year, then redraws through
 * refresh.
 */
package com.lorrazo.common.calendar;

import android.view.View;

final class NextMonthClickListener implements View.OnClickListener {
	private BaseCalendar calendar;

	NextMonthClickListener(BaseCalendar calendar) {
		this.calendar = calendar;
	}

	@Override
	public final void onClick(View button) {
		this.calendar.month++;

		if (this.calendar.month == 12) {
			this.calendar.month = 0;
			this.calendar.year++;
		}
		this.calendar.refresh();
	}
}
