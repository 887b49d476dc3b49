/*
 * Deferred step of PopupHelper.onActivityResumed: resolves config.layoutName as a layout resource,
 * inflates it and shows it over anchorView as a popup.
 */
package com.lorrazo.common.helpers;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.AppUrlManager;

final class PopupShowTask implements Runnable {
    @Override
    public final void run() {
        int layoutId = AppUrlManager.getAndroidResourceIdOfURL("res://layout/" + config.layoutName);
        // A non-positive id means the layout was not found, and nothing is shown.
        if (layoutId > 0) {
            View v = activity.getLayoutInflater().inflate(layoutId, null);
            PopupHelper.showPopup(activity, anchorView, v, config.showDelay);
        }
    }

    PopupShowTask(PopupHelper.PopupConfig config, Activity activity, View anchorView) {
        super();
        this.config = config;
        this.activity = activity;
        this.anchorView = anchorView;
    }

    private final PopupHelper.PopupConfig config;
    private final Activity activity;
    private final View anchorView;
}
