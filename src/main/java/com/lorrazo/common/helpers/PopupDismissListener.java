/*
 * Dismiss listener attached by PopupHelper.showPopup; it takes no action when the popup closes.
 */
package com.lorrazo.common.helpers;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    @Override
    public final void onDismiss() {
    }

    PopupDismissListener() {
        super();
    }
}
