package com.lorrazo.jiaxiaotong.application;

import android.view.View;

/** A tap on the selector opens the list to choose a parent's child from. */
final class StudentAnchorClickListener implements View.OnClickListener {
	final ApplicationActivity activity;

	StudentAnchorClickListener(ApplicationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// This calls showClassPopup, the same popup the class selector opens.
		ApplicationActivity.showClassPopup(activity);
	}
}
