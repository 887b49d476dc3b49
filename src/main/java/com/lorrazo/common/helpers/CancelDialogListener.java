/*
 * Dialog button handler that only dismisses its own dialog; used as the delete-all confirmation's
 * negative button.
 */
package com.lorrazo.common.helpers;

import android.content.DialogInterface;

import com.lorrazo.ba.core.UserApp;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialog, int which) {
        UserApp.dismissDialogSafely(dialog);
    }
}
