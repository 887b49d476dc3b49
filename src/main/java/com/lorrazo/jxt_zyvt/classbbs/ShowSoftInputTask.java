/*
 * Posted from handleUrl with a 100 ms delay, it fetches the input method service and toggles the
 * soft keyboard, which hides the keyboard instead if it is already showing.
 */
package com.lorrazo.jxt_zyvt.classbbs;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowSoftInputTask implements Runnable {
    final ClassIndexActivity activity;

    ShowSoftInputTask(ClassIndexActivity classIndexActivity) {
        activity = classIndexActivity;
    }

    @Override
    public final void run() {
        activity.inputMethodManager = (InputMethodManager) activity.searchEditText
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        activity.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
