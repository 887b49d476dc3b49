/*
 * A delayed task that dismisses the given dialog and finishes the activity, but only if the dialog
 * is still showing when it runs. If the dialog was already closed, the activity stays open.
 */
package com.lorrazo.weixun.wxpub.post;

import android.app.Activity;
import android.app.AlertDialog;

import com.lorrazo.ba.core.UserApp;

final class ReplyDialogDismisser
implements Runnable
{
    private final AlertDialog dialog;
    private final Activity activity;

    ReplyDialogDismisser(AlertDialog alertDialog, Activity activity)
    {
        this.dialog = alertDialog;
        this.activity = activity;
    }

    @Override
	public final void run()
    {
        if (dialog.isShowing())
        {
            UserApp.dismissDialogSafely(dialog);
            activity.finish();
        }
    }
}
