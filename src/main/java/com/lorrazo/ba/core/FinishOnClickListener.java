/*
 * Dialog button listener that always dismisses the dialog. When built with finishOnClick true and
 * an Activity context, it also finishes that Activity.
 */
package com.lorrazo.ba.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
    private final boolean finishOnClick;
    private final Context context;

    FinishOnClickListener(boolean finishOnClick, Context context) {
        this.finishOnClick = finishOnClick;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UserApp.dismissDialogSafely(dialog);
        // A context that is not an Activity, such as the application context, is left alone even
        // when the flag is set.
        if (finishOnClick && (context instanceof Activity)) {
            Activity activity = (Activity) context;
            activity.finish();
        }
    }
}
