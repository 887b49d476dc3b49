/*
 * Positive button of MainActivity's exit dialog; since that activity consumes the back key,
 * pressing this is how back leads to finishing it.
 */
package com.lorrazo.jxt_zyvt.main;

import android.content.DialogInterface;

final class ExitDialogClickListener
        implements android.content.DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitDialogClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
