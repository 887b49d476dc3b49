/*
 * Gets the input method service through the search box's context, keeps it on the activity, then
 * toggles the soft keyboard.
 */
package com.lorrazo.jiaxiaotong.contacts;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class MyContactsShowKeyboardRunnable implements Runnable {
    final MyContactsActivity activity;

    MyContactsShowKeyboardRunnable(MyContactsActivity myContactsActivity) {
        this.activity=myContactsActivity;
    }

    @Override
    public final void run() {
        activity.inputMethodManager = (InputMethodManager) activity.searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Each run flips visibility, so two runs leave the keyboard as it was.
        activity.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
