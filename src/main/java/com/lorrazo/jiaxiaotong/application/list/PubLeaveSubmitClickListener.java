/*
 * Confirm-button listener for PubLeaveActivity that dismisses the dialog first, then reads the
 * current text of the type, reason, start-time and end-time views and passes them, in that order,
 * to PubLeaveActivity.submitLeave.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.content.DialogInterface;

import com.lorrazo.ba.core.UserApp;

final class PubLeaveSubmitClickListener implements DialogInterface.OnClickListener {
	final PubLeaveActivity owner;

	PubLeaveSubmitClickListener(PubLeaveActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface confirmDialog, int pos) {
		UserApp.dismissDialogSafely(confirmDialog);
		PubLeaveActivity.submitLeave(owner, owner.typeView.getText().toString(), owner.reasonEdit
				.getText().toString(), owner.startTimeEdit.getText()
				.toString(), owner.endTimeEdit.getText().toString());
	}
}
