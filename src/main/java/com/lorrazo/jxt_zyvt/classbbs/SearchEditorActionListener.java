package com.lorrazo.jxt_zyvt.classbbs;

import android.view.KeyEvent;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;

final class SearchEditorActionListener
        implements android.widget.TextView.OnEditorActionListener {
    final ClassIndexActivity activity;

    SearchEditorActionListener(ClassIndexActivity classIndexActivity) {
        activity = classIndexActivity;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i,
                                        KeyEvent keyevent) {
        // 3 is the IME "search" action
        if (i == 3)
            UserApp.showAppToast("search");
        return false;
    }
}
