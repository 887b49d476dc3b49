/*
 * Dialog button handler that closes its dialog and then routes the stored URL through
 * AppUrlManager.gotoURL with the stored context and view. The cv_confirm and cv_tip dialogs use it
 * to resume with their gating parameter already removed.
 */
package com.lorrazo.ba.ctact;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.lorrazo.ba.core.UserApp;

    class GotoUrlClickListener implements DialogInterface.OnClickListener {
        private final Context context;
        private final View view;
        private final String url;

        GotoUrlClickListener(Context context, View view, String url) {
            this.context = context;
            this.view = view;
            this.url = url;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            UserApp.dismissDialogSafely(dialogInterface);
            AppUrlManager.gotoURL(context, view, url);
        }
    }
