/*
 * Cancel handler that only dismisses the search popup, leaving the stored condition and the list
 * unchanged.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.view.View;

final class SearchCancelClickListener implements View.OnClickListener {
    final ExtendedPublishPopup popup;

    SearchCancelClickListener(ExtendedPublishPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        popup.searchPopup.dismiss();
    }
}
