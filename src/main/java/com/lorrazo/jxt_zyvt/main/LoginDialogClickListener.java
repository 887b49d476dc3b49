package com.lorrazo.jxt_zyvt.main;

import android.content.DialogInterface;

import com.lorrazo.ba.core.UserApp;

final class LoginDialogClickListener
        implements android.content.DialogInterface.OnClickListener {
    final MainActivity activity;

    LoginDialogClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        UserApp.gotoUrlNoView(activity, "app://login/");
    }
}
