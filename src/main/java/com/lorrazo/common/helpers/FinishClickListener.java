/*
 * Back button handler that finishes the activity the HistoryPanel was attached to.
 */
package com.lorrazo.common.helpers;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

    private HistoryPanel panel;

    FinishClickListener(HistoryPanel panel) {
        this.panel = panel;
    }

    public final void onClick(View view) {
        panel.activity.finish();
    }
}
