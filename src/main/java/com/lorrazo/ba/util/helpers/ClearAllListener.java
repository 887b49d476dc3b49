/*
 * Positive-button handler of the clear-all confirmation: it deletes each history item passed in,
 * asks the QueryHistoryHelper to reload, then closes the dialog.
 */
package com.lorrazo.ba.util.helpers;

import android.content.DialogInterface;

import com.lorrazo.ba.core.UserApp;

import java.util.List;

final class ClearAllListener implements DialogInterface.OnClickListener {
    private HistoryDeleteListener parent;

    ClearAllListener(HistoryDeleteListener parent, List items) {
        this.parent = parent;
        this.items = items;
    }

    private final List items;

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        for (int index = 0; index < items.size(); ++index) {
            ((HistoryItem) items.get(index)).delete();
        }
        // Reaches the helper through the delete listener and then its long-click listener, whose
        // helper field holds the QueryHistoryHelper.
        parent.parent.helper.notifyReload();
        UserApp.dismissDialogSafely(dialog);
    }
}
