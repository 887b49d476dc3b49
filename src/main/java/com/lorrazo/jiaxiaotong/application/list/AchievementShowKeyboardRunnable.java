/*
 * Runnable to be posted that looks up the input method manager from the search field's context,
 * stores it on the activity and toggles the soft keyboard.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class AchievementShowKeyboardRunnable implements Runnable {
    final AchievementActivity activity;

    AchievementShowKeyboardRunnable(AchievementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.inputMethodManager = (InputMethodManager) activity.searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so the keyboard opens only if it is hidden at
        // that moment.
        activity.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
