/*
 * Closes the activity's search popup whenever the view this listener is attached to is clicked.
 */
package com.lorrazo.jiaxiaotong.chats;

import android.view.View;

/**
 * 关闭悬浮窗点击监听器。
 */
final class DismissClickListener implements View.OnClickListener {
	final MyChatsActivity activity;

	DismissClickListener(MyChatsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.searchPopup.dismiss();
	}
}
