package com.lorrazo.jxt_zyvt.main;

import android.content.DialogInterface;

final class ExitDialogClickListener
        implements android.content.DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitDialogClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.finish();
    }
}
