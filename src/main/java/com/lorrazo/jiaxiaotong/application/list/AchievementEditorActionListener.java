/*
 * Keyboard action handler that runs the achievement activity's search when the input method
 * reports the search action.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class AchievementEditorActionListener implements TextView.OnEditorActionListener {
    final AchievementActivity activity;

    AchievementEditorActionListener(AchievementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.doSearch();
        }

        // Returning false leaves the event unconsumed, so the editor's default action handling
        // still runs, even after a search.
        return false;
    }
}
