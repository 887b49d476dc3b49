/*
 * Dismisses the history delete dialog and clears the shared QueryHistoryHelper.deleteDialogOpen
 * flag that a long press set when it opened that dialog.
 */
package com.lorrazo.common.helpers;

import android.content.DialogInterface;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.util.helpers.QueryHistoryHelper;

final class ClearFlagClickListener implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialog, int which) {
        UserApp.dismissDialogSafely(dialog);
        QueryHistoryHelper.deleteDialogOpen = false;
    }
}
