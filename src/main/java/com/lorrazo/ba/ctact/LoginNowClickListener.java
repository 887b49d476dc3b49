/*
 * Login-now button for checkLogin level 3: closes the dialog and opens the login URL. The blocked
 * URL is attached as returnurl when it is non-empty, and it still carries its checkLogin
 * parameter.
 */
package com.lorrazo.ba.ctact;

import android.content.Context;
import android.content.DialogInterface;

import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;

    class LoginNowClickListener implements DialogInterface.OnClickListener {
    private final String url;
    private final Context context;

    LoginNowClickListener(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        UserApp.dismissDialogSafely(dialogInterface);
        String loginUrl = (url != null && url.length() > 0) ?
                NetUtil.setUrlParam("app://login/", "returnurl", url)
                : "app://login/";
        AppUrlManager.gotoURL(context, null, loginUrl);
    }
}
