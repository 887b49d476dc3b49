/*
 * Closes the delete dialog and clears the shared deleteDialogOpen flag, so history links react to
 * taps again.
 */
package com.lorrazo.ba.util.helpers;

import android.content.DialogInterface;

import com.lorrazo.ba.core.UserApp;

final class DismissListener implements DialogInterface.OnClickListener {
    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        UserApp.dismissDialogSafely(dialog);
        QueryHistoryHelper.deleteDialogOpen = false;
    }
}
