/*
 * Runs the activity's static search report when the attached view is clicked, the same action the
 * editor's search key triggers.
 */
package com.lorrazo.jiaxiaotong.chats;

import android.view.View;

/**
 * 提交输入点击监听器。
 */
final class SubmitClickListener implements View.OnClickListener {
	final MyChatsActivity activity;

	SubmitClickListener(MyChatsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		MyChatsActivity.reportSearch();
	}
}
