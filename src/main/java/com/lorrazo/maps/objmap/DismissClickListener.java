/*
 * Dialog button handler that only closes its dialog; it is the continue-calling option of the
 * call-result prompt.
 */
package com.lorrazo.maps.objmap;

import android.content.DialogInterface;

import com.lorrazo.ba.core.UserApp;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserApp.dismissDialogSafely(dialog);
    }
}
