/*
 * Runnable that showSearch posts 100 ms after the search popup appears; it stores the input method
 * manager on the popup and toggles the soft keyboard, which opens it if it is hidden.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class SearchShowKeyboardRunnable implements Runnable {
    final ExtendedPublishPopup popup;

    SearchShowKeyboardRunnable(ExtendedPublishPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        popup.inputManager = (InputMethodManager) popup.searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        popup.inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
