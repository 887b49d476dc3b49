/*
 * Closes a full-screen popup when the user taps its content view, provided the activity is not
 * finishing and the popup is still showing; any failure is only printed.
 */
package com.lorrazo.common.helpers;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.lorrazo.ba.core.UserApp;

final class PopupClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        try {
            if (!activity.isFinishing() && popupWindow.isShowing())
                UserApp.dismissPopupSafely(popupWindow);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    PopupClickListener(Activity activity, PopupWindow popupWindow) {
        super();
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    private final Activity activity;
    private final PopupWindow popupWindow;
}
