/*
 * On each tap builds a new DateTimePickerHelper seeded with the owner's leaveTime and shows its
 * dialog for endTimeEdit, the end-time field.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.view.View;

final class PubLeaveEndTimeClickListener implements View.OnClickListener {
	final PubLeaveActivity owner;

	PubLeaveEndTimeClickListener(PubLeaveActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		DateTimePickerHelper helper = new DateTimePickerHelper(
				owner, owner.leaveTime);
		helper.showDialog(owner.endTimeEdit);
	}
}
