/*
 * Login button for checkLogin level 4: closes the dialog and opens the login URL.
 */
package com.lorrazo.ba.ctact;

import android.content.Context;
import android.content.DialogInterface;

import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;

    class LoginRedirectClickListener implements DialogInterface.OnClickListener {
    private final String url;
    private final Context context;

    LoginRedirectClickListener(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        UserApp.dismissDialogSafely(dialogInterface);
        String redirect = NetUtil.getUrlParam(url, "redirect");
        String backParam = "app://login/";
        // Only redirect=1 attaches the blocked URL as returnurl, with its checkLogin and redirect
        // parameters stripped so they are not applied again; otherwise the login URL is opened
        // bare.
        if (redirect != null && redirect.equals("1")){
            backParam= NetUtil.setUrlParam("app://login/", "returnurl",
                    NetUtil.removeUrlParam(NetUtil.removeUrlParam(url,"checkLogin"),"redirect"));
        }
        AppUrlManager.gotoURL(context, null, backParam);
    }
}
