/*
 * Base helper tied to an Activity: attach stores the Activity and its Application, then calls
 * onInit, an empty hook that subclasses can fill; sendAppEvent forwards an event to the app
 * object.
 */
package com.lorrazo.ba.util.helpers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.lorrazo.ba.core.UserApp;

/**
 * Activity的帮助类
 */
public class ActivityHelper {
    public Activity activity;
    public Application application;

    public ActivityHelper() {}

    public void attach(Activity activity) {
        this.activity = activity;
        this.application = activity.getApplication();
        onInit();
    }

    public void onInit() {
    }

    public static void sendAppEvent(Context context, String category, String action) {
        UserApp.getApp().onAppEvent(context, category, action);
    }
}
