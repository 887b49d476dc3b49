/*
 * Runs the search from the soft keyboard's search key in WxExtendedOMsgListActivity. It closes the
 * input popup, stores the typed text as the intent's "condition" extra, then reloads the
 * activity's static list fragment.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ExtendedMsgEditorActionListener implements TextView.OnEditorActionListener {
	final WxExtendedOMsgListActivity activity;
	ExtendedMsgEditorActionListener(WxExtendedOMsgListActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			activity.inputPopup.dismiss();
			activity.getIntent().putExtra("condition",
					activity.conditionEdit.getText().toString());
			WxExtendedOMsgListActivity.listFragment.refreshData(true);
		}
		// Returns false even after a search, so the action is not reported as consumed and the
		// editor's default handling still runs.
		return false;
	}

}
