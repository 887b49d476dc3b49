package com.lorrazo.ba.util.helpers;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lorrazo.ba.core.UserApp;

import java.util.List;

final class HistoryDeleteListener implements DialogInterface.OnClickListener {
    HistoryLongClickListener parent;

    HistoryDeleteListener(HistoryLongClickListener parent, List items) {
        this.parent = parent;
        this.items = items;
    }

    private final List items;

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The flag is cleared on every choice. If the confirm dialog is shown next, recall clicks
        // are allowed again while it is open.
        UserApp.dismissDialogSafely(dialog);
        // If the user decided to clear all the records, then
        // we put up a confirmation dialog otherwise we just
        // delete the record and updated the view.
        QueryHistoryHelper.deleteDialogOpen = false;
        if (which == 0) {
            AlertDialog.Builder aBuilder = UserApp.createAlertBuilder(parent.helper.activity);
            aBuilder.setTitle("提示");
            aBuilder.setMessage("您确定要删除所有历史记录吗？");
            aBuilder.setPositiveButton("确定", new ClearAllListener(this, items));
            aBuilder.setNegativeButton("取消", new CancelListener());
            UserApp.showDialogSafely(aBuilder.create());
        } else {
            // which minus 1 undoes the "delete all" slot that buildDeleteOptions put at index 0.
            ((HistoryItem) items.get(which - 1)).delete();
            // Only the stored item is deleted here. The listener must reload for the view and the
            // items list to change.
            parent.helper.notifyReload();
        }
    }
}
