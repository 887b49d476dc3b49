package com.lorrazo.jiaxiaotong.application;

import android.view.View;

/** A tap on the selector opens the list to choose a teacher's class from. */
final class ClassAnchorClickListener implements View.OnClickListener {
	final ApplicationActivity activity;

	ClassAnchorClickListener(ApplicationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The listener keeps no state; it only passes its activity to the static popup.
		ApplicationActivity.showClassPopup(activity);
	}
}
