package com.lorrazo.jxt_zyvt.classbbs;

import android.view.inputmethod.InputMethodManager;

final class ShowSoftInputTask implements Runnable {
    final ClassIndexActivity activity;

    ShowSoftInputTask(ClassIndexActivity classIndexActivity) {
        activity = classIndexActivity;
    }

    @Override
    public final void run() {
        activity.inputMethodManager = (InputMethodManager) activity.searchEditText
                .getContext().getSystemService("input_method");
        activity.inputMethodManager.toggleSoftInput(0, 2);
    }
}
