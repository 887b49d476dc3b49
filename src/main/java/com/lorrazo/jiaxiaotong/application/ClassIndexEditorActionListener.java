/*
 * Handles the search field's IME action: only IME_ACTION_SEARCH shows a "search" toast. Returning
 * false leaves the action unconsumed, so the editor's default handling still runs.
 */
package com.lorrazo.jiaxiaotong.application;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;

final class ClassIndexEditorActionListener implements TextView.OnEditorActionListener {
	final ClassIndexActivity owner;

	ClassIndexEditorActionListener(
			ClassIndexActivity activity) {
		owner = activity;
	}

	public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
		if (i == EditorInfo.IME_ACTION_SEARCH) {
			UserApp.showAppToast("search");
		}
		return false;
	}
}
