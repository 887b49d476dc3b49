/*
 * Posted with a delay once the search popup is shown; it gets the input method service through the
 * edit field's context, keeps it on the activity and toggles the soft keyboard with SHOW_FORCED.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.view.inputmethod.InputMethodManager;

final class ExtendedMsgToggleInputRunnable implements Runnable {
	final WxExtendedOMsgListActivity activity;

	ExtendedMsgToggleInputRunnable(WxExtendedOMsgListActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.inputMethodManager = (InputMethodManager) activity.conditionEdit
				.getContext().getSystemService(
						activity.INPUT_METHOD_SERVICE);
		activity.inputMethodManager.toggleSoftInput(0,
				InputMethodManager.SHOW_FORCED);
	}
}
