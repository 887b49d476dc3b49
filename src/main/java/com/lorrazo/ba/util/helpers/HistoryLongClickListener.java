/*
 * Long-press handler on the history text: it sets the shared deleteDialogOpen flag and shows a
 * list dialog built from buildDeleteOptions, with choices handled by HistoryDeleteListener. The
 * cancel button (through DismissListener), a back press or outside tap (through onCancel), and a
 * list choice each clear the flag again.
 */
package com.lorrazo.ba.util.helpers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.lorrazo.ba.core.UserApp;

import java.util.List;

final class HistoryLongClickListener implements View.OnLongClickListener {
    QueryHistoryHelper helper;

    HistoryLongClickListener(QueryHistoryHelper helper, List history) {
        this.helper = helper;
        this.items = history;
    }

    private final List items;

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean onLongClick(final View v) {
        // Set before the dialog appears so RecallSpan ignores taps while it is open.
        QueryHistoryHelper.deleteDialogOpen = true;
        AlertDialog.Builder aBuilder = UserApp.createAlertBuilder(helper.activity);
        aBuilder.setTitle("历史记录删除");
        aBuilder.setItems(QueryHistoryHelper.buildDeleteOptions(items),
                new HistoryDeleteListener(this, items));
        aBuilder.setPositiveButton("取消", new DismissListener());
        aBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                QueryHistoryHelper.deleteDialogOpen = false;
            }
        });
        UserApp.showDialogSafely(aBuilder.create());
        // Returns false, so the long click is reported as not consumed.
        return false;
    }
}
