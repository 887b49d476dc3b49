/*
 * Search action from the keyboard on the search field, doing the same as the confirm button: close
 * the popup, store the text as "condition" and refresh the list.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final ExtendedPublishPopup popup;

    SearchEditorActionListener(ExtendedPublishPopup popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            popup.searchPopup.dismiss();
            popup.activity.getIntent().putExtra("condition", popup.searchEdit.getText().toString());
            WxExtendedOMsgListActivity.listFragment.refreshData(true);
        }

        // Returns false even after a search, so the event is left unconsumed.
        return false;
    }
}
