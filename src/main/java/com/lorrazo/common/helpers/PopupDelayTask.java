/*
 * Posted by PopupHelper.showPopup to close the popup after its showDelay, skipping the close if
 * the activity is finishing or the popup is already gone.
 */
package com.lorrazo.common.helpers;

import android.app.Activity;
import android.widget.PopupWindow;

import com.lorrazo.ba.core.UserApp;

final class PopupDelayTask implements Runnable {
    @Override
    public final void run() {
        try {
            if (!activity.isFinishing() && popupWindow.isShowing())
                UserApp.dismissPopupSafely(popupWindow);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    PopupDelayTask(Activity activity, PopupWindow popupWindow) {
        super();
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    private final Activity activity;
    private final PopupWindow popupWindow;
}
