/*
 * Cancel button of the GPS prompt: closes the dialog and goes straight to the target URL without
 * opening location settings.
 */
package com.lorrazo.ba.ctact;

import android.app.Activity;
import android.content.DialogInterface;

import com.lorrazo.ba.core.UserApp;

    class SkipGpsSettingsClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final String url;

    SkipGpsSettingsClickListener(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserApp.dismissDialogSafely(dialog);
        AppUrlManager.gotoURL(activity, null, url);
    }
}
