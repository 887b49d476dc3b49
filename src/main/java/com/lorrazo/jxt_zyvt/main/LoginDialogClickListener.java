/*
 * Button of the dialog MainActivity shows to student accounts; it opens the app's login route
 * without a view through UserApp.gotoUrlNoView.
 */
package com.lorrazo.jxt_zyvt.main;

import android.content.DialogInterface;

import com.lorrazo.ba.core.UserApp;

final class LoginDialogClickListener
        implements android.content.DialogInterface.OnClickListener {
    final MainActivity activity;

    LoginDialogClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UserApp.gotoUrlNoView(activity, "app://login/");
    }
}
