/*
 * Closes the dialog it is attached to and does nothing else, so clicking it leaves the login state
 * untouched.
 */
package com.lorrazo.account;

import android.content.DialogInterface;

import com.lorrazo.ba.core.UserApp;

final class LogoutDialogDismissListener implements DialogInterface.OnClickListener {
    final LoginActivity.LoginHelper loginHelper;

    LogoutDialogDismissListener(LoginActivity.LoginHelper loginHelper) {
        this.loginHelper = loginHelper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UserApp.dismissDialogSafely(dialog);
    }
}
