/*
 * Fetches the input method manager from the search field's context, stores it in the activity's
 * field, then toggles the soft keyboard, so each run flips it between shown and hidden.
 */
package com.lorrazo.jiaxiaotong.chats;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * 切换软键盘显示的任务。
 */
final class ShowKeyboardRunnable implements Runnable {
	final MyChatsActivity activity;

	ShowKeyboardRunnable(MyChatsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.inputMethodManager = (InputMethodManager)activity.searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		activity.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
