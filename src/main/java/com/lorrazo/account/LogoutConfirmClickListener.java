/*
 * Handles the confirming button of a logout dialog: it closes the dialog, then asks LoginHelper to
 * log out for the stored activity and return URL.
 */
package com.lorrazo.account;

import android.app.Activity;
import android.content.DialogInterface;

import com.lorrazo.ba.core.UserApp;

final class LogoutConfirmClickListener implements DialogInterface.OnClickListener {
    final LoginActivity.LoginHelper loginHelper;
    private final Activity activity;
    private final String url;

    LogoutConfirmClickListener(LoginActivity.LoginHelper loginHelper, Activity activity, String url) {
        this.loginHelper = loginHelper;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissing first means the dialog is gone before the logout work starts.
        UserApp.dismissDialogSafely(dialog);
        this.loginHelper.logout(this.activity, this.url);
    }
}
