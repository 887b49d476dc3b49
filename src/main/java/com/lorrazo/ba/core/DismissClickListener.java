/*
 * Closes the dialog whose button was pressed; it serves as the OK button of the already-latest
 * notice.
 */
package com.lorrazo.ba.core;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dlg, int i) {
        UserApp.dismissDialogSafely(dlg);
    }
}
