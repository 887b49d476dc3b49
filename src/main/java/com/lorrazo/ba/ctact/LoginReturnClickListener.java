/*
 * Login button for checkLogin level 1: closes the dialog and opens the login URL, with the whole
 * blocked URL as returnurl whenever one was given.
 */
package com.lorrazo.ba.ctact;

import android.content.Context;
import android.content.DialogInterface;

import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;

    class LoginReturnClickListener implements DialogInterface.OnClickListener {
    private final String url;
    private final Context context;

    LoginReturnClickListener(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        UserApp.dismissDialogSafely(dialogInterface);
        // The local url shadows the field, so the field is read as this.url.
        String url = (this.url != null && this.url.length() > 0) ?
                NetUtil.setUrlParam("app://login/", "returnurl", this.url)
                : "app://login/";
        AppUrlManager.gotoURL(context, null, url);
    }
}
