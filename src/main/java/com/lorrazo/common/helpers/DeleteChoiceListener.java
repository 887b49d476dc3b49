/*
 * Handles the choice made in the history delete dialog: it either removes one entry or opens a
 * second dialog to confirm removing all of them.
 */
package com.lorrazo.common.helpers;

import android.content.DialogInterface;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.util.helpers.HistoryItem;
import com.lorrazo.ba.util.helpers.QueryHistoryHelper;

import java.util.List;

final class DeleteChoiceListener implements DialogInterface.OnClickListener {

    /**
     * Package-visible so that DeleteAllConfirmListener can reach the helper for a reload.
     */
    HistoryLongClickListener parent;
    private final List items;

    DeleteChoiceListener(HistoryLongClickListener parent, List items) {
        this.parent = parent;
        this.items = items;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        UserApp.dismissDialogSafely(dialogInterface);
        // Cleared before branching, so the flag is already false while the delete-all confirmation
        // is showing.
        QueryHistoryHelper.deleteDialogOpen = false;
        // the first option deletes all entries, the rest map to items shifted by one
        if (i == 0) {
            android.app.AlertDialog.Builder builder = UserApp.createAlertBuilder(parent.helper.activity);
            builder.setTitle("\u63d0\u793a");
            builder.setMessage("\u60a8\u786e\u5b9a\u8981\u5220\u9664\u6240\u6709\u5386\u53f2\u8bb0\u5f55\u5417\uff1f");
            builder.setPositiveButton("\u786e\u5b9a", new DeleteAllConfirmListener(this, items));
            builder.setNegativeButton("\u53d6\u6d88", new CancelDialogListener());
            UserApp.showDialogSafely(builder.create());
        } else {
    	    ((HistoryItem)items.get(i-1)).delete();
            parent.helper.notifyReload();
        }
    }
}
