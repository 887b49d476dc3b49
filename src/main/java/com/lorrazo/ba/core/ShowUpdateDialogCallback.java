/*
 * Deferred action that checkVersion stores while the login load runs. When the info arrives, it
 * shows the dialog only if the app is not exiting, the activity is not finishing, and the info is
 * still cached.
 */
package com.lorrazo.ba.core;

import android.app.Activity;

// 显示更新对话框的回调实现
final class ShowUpdateDialogCallback implements UpdateChecker.UpdateCallback {
    private final Activity activity;

    ShowUpdateDialogCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateInfoReady() {
        if (!UserApp.isExiting() && !activity.isFinishing() && UpdateChecker.cachedUpdateInfo != null) {
            UpdateChecker.showUpdateDialog(activity);
        }
    }
}
