/*
 * Click handler that closes the achievement activity's popup window, holding only a reference to
 * that activity.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.view.View;

final class AchievementCloseListener implements View.OnClickListener {
    final AchievementActivity activity;

    AchievementCloseListener(AchievementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.popupWindow.dismiss();
    }
}
