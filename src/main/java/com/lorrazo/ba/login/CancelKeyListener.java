/*
 * Key listener for the logout progress dialog: the back key aborts the logout by killing the
 * network connections for the owner's logout URL and dismissing the dialog.
 */
package com.lorrazo.ba.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;

final class CancelKeyListener implements DialogInterface.OnKeyListener {
    private Logout owner;

    CancelKeyListener(Logout logout) {
        owner = logout;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ret = true;
            NetUtil.killConnectionsByName(owner.logoutUrl);
            UserApp.dismissDialogSafely(owner.progressDialog);
        }
        // Only the back key is consumed; other keys return false and get default handling.
        return ret;
    }

}
