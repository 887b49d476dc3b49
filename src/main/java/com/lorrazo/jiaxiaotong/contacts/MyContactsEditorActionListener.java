/*
 * Shows the activity's search toast when the keyboard's search action fires.
 */
package com.lorrazo.jiaxiaotong.contacts;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class MyContactsEditorActionListener implements TextView.OnEditorActionListener {
    final MyContactsActivity activity;

    MyContactsEditorActionListener(MyContactsActivity myContactsActivity) {
        this.activity=myContactsActivity;
    }
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            MyContactsActivity.showSearchToast();
        }
        // Returning false leaves the event unconsumed, so the text view's default editor handling
        // still runs.
        return false;
    }
}
