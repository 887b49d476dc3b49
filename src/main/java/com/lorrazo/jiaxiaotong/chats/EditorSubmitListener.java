/*
 * Handles editor actions from a text field. Only the IME search action triggers the activity's
 * static search report, and returning false leaves the event unconsumed.
 */
package com.lorrazo.jiaxiaotong.chats;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 输入框搜索键提交监听器。
 */
final class EditorSubmitListener implements TextView.OnEditorActionListener {
	final MyChatsActivity activity;

	EditorSubmitListener(MyChatsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if(actionId == EditorInfo.IME_ACTION_SEARCH){
			MyChatsActivity.reportSearch();
		}
		return false;
	}
}
