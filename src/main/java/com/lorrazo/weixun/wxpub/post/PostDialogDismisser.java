/*
 * Runs after a delay from BbsPoster.onPosted. If the confirmation dialog is still showing, it
 * dismisses it and finishes the activity; if the dialog was already closed, the activity stays
 * open.
 */
package com.lorrazo.weixun.wxpub.post;

import android.app.Activity;
import android.app.AlertDialog;

import com.lorrazo.ba.core.UserApp;

final class PostDialogDismisser
implements Runnable
{
    private final AlertDialog dialog;
    private final Activity activity;

    PostDialogDismisser(AlertDialog alertDialog, Activity activity)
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
