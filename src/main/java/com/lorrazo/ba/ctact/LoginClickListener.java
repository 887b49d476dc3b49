/*
 * Login button of the showLoginError dialog: closes the dialog and opens the bare login URL, with
 * no return URL attached.
 */
package com.lorrazo.ba.ctact;

import android.content.Context;
import android.content.DialogInterface;

import com.lorrazo.ba.core.UserApp;

    class LoginClickListener implements DialogInterface.OnClickListener {
        private final Context context;

        LoginClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            UserApp.dismissDialogSafely(dialogInterface);
            AppUrlManager.gotoURL(context, null, "app://login/");
        }
    }
