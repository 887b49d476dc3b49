/*
 * Back button handler: closes the picker without calling setResult, so no date is returned.
 */
package com.lorrazo.common.calendar;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

	private BaseCalendar calendar;

	FinishClickListener(BaseCalendar calendar) {
		this.calendar = calendar;
	}

	@Override
	public final void onClick(View buttonView) {
		this.calendar.finish();
	}
}
