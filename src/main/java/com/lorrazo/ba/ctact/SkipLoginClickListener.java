/*
 * Continue-without-login button for checkLogin level 3: strips checkLogin from the blocked URL so
 * gotoURL does not ask again, then runs it. With no URL it only closes the dialog.
 */
package com.lorrazo.ba.ctact;

import android.content.Context;
import android.content.DialogInterface;

import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;

    class SkipLoginClickListener implements DialogInterface.OnClickListener {
    private final String url;
    private final Context context;

    SkipLoginClickListener(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        UserApp.dismissDialogSafely(dialogInterface);
        if (url != null && url.length() > 0) {
            String returnParam = NetUtil.removeUrlParam(url, "checkLogin");
            AppUrlManager.gotoURL(context, null, returnParam);
        }
    }
}
