/*
 * Clears the owning Logout's progressDialog reference when that dialog is dismissed, so the field
 * no longer points at a closed dialog.
 */
package com.lorrazo.ba.login;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
    private Logout owner;

    DismissListener(Logout logout) {
        owner = logout;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        owner.progressDialog = null;
    }
}
