/*
 * Positive button of the GPS prompt: for type gps it saves the target URL under CLICK_TARGET_URL
 * and opens location settings with request code 100, so AppUrlManager.returnTo can resume that URL
 * afterwards. Any other type only closes the dialog.
 */
package com.lorrazo.ba.ctact;

import android.app.Activity;
import android.content.DialogInterface;

import com.lorrazo.ba.core.UserApp;

    class GpsSettingsClickListener implements DialogInterface.OnClickListener {
    private final String itemType;
    private final String targetUrl;
    private final Activity activity;

    GpsSettingsClickListener(String itemType, String targetUrl, Activity activity) {
        this.itemType = itemType;
        this.targetUrl = targetUrl;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserApp.dismissDialogSafely(dialog);
        if("gps".equalsIgnoreCase(itemType)){
            UserApp.getApp().putCityValue(AppUrlManager.CLICK_TARGET_URL, targetUrl);
            AppUrlManager.showGpsOptions(activity);
        }
    }
}
