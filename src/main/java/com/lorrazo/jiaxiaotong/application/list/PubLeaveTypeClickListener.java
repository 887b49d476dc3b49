package com.lorrazo.jiaxiaotong.application.list;

import android.view.View;

/** A tap on the leave type opens the list of types under it. */
final class PubLeaveTypeClickListener implements View.OnClickListener {
	final PubLeaveActivity owner;

	PubLeaveTypeClickListener(PubLeaveActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// The listener keeps no state and passes its owner to the static popup.
		PubLeaveActivity.showTypePopup(owner);
	}
}
