/*
 * Confirm handler that closes the search popup, stores the typed text as the "condition" extra on
 * the host activity's intent and then refreshes the extended message list.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.view.View;

final class SearchConfirmClickListener implements View.OnClickListener {
    final ExtendedPublishPopup popup;

    SearchConfirmClickListener(ExtendedPublishPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        popup.searchPopup.dismiss();
        popup.activity.getIntent().putExtra("condition", popup.searchEdit.getText().toString());
        WxExtendedOMsgListActivity.listFragment.refreshData(true);
    }
}
