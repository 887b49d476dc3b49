/*
 * Click handler that starts the achievement activity's search; each click calls doSearch with no
 * checks of its own.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.view.View;

final class AchievementSearchClickListener implements View.OnClickListener {
    final AchievementActivity activity;

    AchievementSearchClickListener(AchievementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.doSearch();
    }
}
