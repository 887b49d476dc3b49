/*
 * Posted 100 ms after the ClassIndexActivity search popup is shown. It gets the input method
 * service from the search field's context, stores it on the activity for later use, and toggles
 * the soft keyboard.
 */
package com.lorrazo.jiaxiaotong.application;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ClassIndexSoftInputRunnable implements Runnable {
	final ClassIndexActivity owner;

	ClassIndexSoftInputRunnable(ClassIndexActivity activity) {
		owner = activity;
	}

	public final void run() {
		owner.inputMethodManager = (InputMethodManager) owner.searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Because toggleSoftInput toggles, an open keyboard would close.
		owner.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
