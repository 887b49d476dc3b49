/*
 * Dialog button handler that only dismisses its own dialog; it is the decline option of the
 * vehicle-info prompt.
 */
package com.lorrazo.maps.objmap;

import android.content.DialogInterface;

import com.lorrazo.ba.core.UserApp;

final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserApp.dismissDialogSafely(dialog);
    }
}
