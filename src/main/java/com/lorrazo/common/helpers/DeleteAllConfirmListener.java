/*
 * Positive button of the delete-all confirmation. It deletes every history item in the shared
 * list, asks the helper (reached through DeleteChoiceListener and HistoryLongClickListener) to
 * reload, and then dismisses the dialog.
 */
package com.lorrazo.common.helpers;

import android.content.DialogInterface;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.util.helpers.HistoryItem;

import java.util.List;

final class DeleteAllConfirmListener implements DialogInterface.OnClickListener {

    private DeleteChoiceListener parent;
    private final List items;

    DeleteAllConfirmListener(DeleteChoiceListener parent, List items) {
        this.parent = parent;
        this.items = items;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        for (int i = 0; i<items.size(); i++) {
        	((HistoryItem)items.get(i)).delete();
        }       
        parent.parent.helper.notifyReload();
        UserApp.dismissDialogSafely(dialogInterface);
    }
}
