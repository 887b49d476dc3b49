/*
 * Editor-action handler for the search field, where the keyboard's search action shows a "search"
 * toast. It always returns false, so the action is not consumed and the default editor handling
 * still runs.
 */
package com.lorrazo.jxt_zyvt.classbbs;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;

final class SearchEditorActionListener
        implements android.widget.TextView.OnEditorActionListener {
    final ClassIndexActivity activity;

    SearchEditorActionListener(ClassIndexActivity classIndexActivity) {
        activity = classIndexActivity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId,
                                        KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH)
            UserApp.showAppToast("search");
        return false;
    }
}
