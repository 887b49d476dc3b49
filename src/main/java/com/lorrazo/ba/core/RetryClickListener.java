/*
 * Retry button of the version-check error dialog: it reruns the check with canBreak false, so the
 * check stays blocking and a second failure brings this dialog back.
 */
package com.lorrazo.ba.core;

import android.app.Activity;
import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    RetryClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dlg, int i) {
        UpdateChecker.checkVersionWithProgress(activity, false);
    }
}
