/*
 * Confirm-button click for the search popup: it dismisses the popup, copies the edit text into the
 * intent's "condition" extra and refreshes the static list fragment, the same steps the keyboard
 * search action takes.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.view.View;

final class ExtendedMsgSearchClickListener implements View.OnClickListener {
	final WxExtendedOMsgListActivity activity;

	ExtendedMsgSearchClickListener(WxExtendedOMsgListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.inputPopup.dismiss();
		activity.getIntent().putExtra("condition",
				activity.conditionEdit.getText().toString());
		WxExtendedOMsgListActivity.listFragment.refreshData(true);
	}

}
