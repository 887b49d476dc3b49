/*
 * Exit button of the version-check error dialog: it finishes the activity that ran the check,
 * ending the flow instead of retrying.
 */
package com.lorrazo.ba.core;

import android.app.Activity;
import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    ExitClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dlg, int i) {
        activity.finish();
    }
}
