/*
 * On each tap builds a new DateTimePickerHelper seeded with the owner's todayDate and shows its
 * dialog for startTimeEdit, the start-time field.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.view.View;

final class PubLeaveStartTimeClickListener implements View.OnClickListener {
	final PubLeaveActivity owner;

	PubLeaveStartTimeClickListener(PubLeaveActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		DateTimePickerHelper helper = new DateTimePickerHelper(
				owner, owner.todayDate);
		helper.showDialog(owner.startTimeEdit);
	}
}
