/*
 * Dialog button handler that only dismisses the dialog through UserApp, whichever button was
 * pressed.
 */
package com.lorrazo.ba.util.helpers;

import android.content.DialogInterface;

import com.lorrazo.ba.core.UserApp;

final class CancelListener implements DialogInterface.OnClickListener {
    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        UserApp.dismissDialogSafely(dialog);
    }
}
