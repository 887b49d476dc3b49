/*
 * Receives the result of a version check started by checkVersionWithProgress and turns it into
 * feedback. A loaded UPDATEINFO map goes into the shared UpdateChecker.cachedUpdateInfo and is
 * shown at once; no map means the app is current. On errors, progressCancelable separates a manual
 * check, which only gets a toast, from a forced one, which gets the blocking retry-or-exit dialog.
 */
package com.lorrazo.ba.core;

import android.app.Activity;

import com.lorrazo.ba.ctact.CtDataLoader;

import java.util.Map;

// 工具回调类，处理版本检测结果
final class CheckResultListener implements CtDataLoader.OnCtDataEvent {
    /**
     * Fixed at true, so every error and every no-update result gives visible feedback.
     */
    private final boolean showDialog = true;
    private final boolean progressCancelable;
    private final Activity activity;

    CheckResultListener(boolean progressCancelable, Activity activity) {
        this.progressCancelable = progressCancelable;
        this.activity = activity;
    }

    @Override
    public void onDataCanceled() {
    }

    @Override
    public void onDataError(String errMsg) {
        if (showDialog) {
            if (progressCancelable) {
                UserApp.showShortToast(activity, "检测版本出错: " + errMsg);
            } else {
                // Read from app params, where showUpdateDialog stored the server's MINVER; if none
                // was stored, Java string concatenation shows it as null.
                String minVerStr = UserApp.getApp().getAppParam(
                        "APP_CONFIG.VERSION_CHECK.MINVER", null);
                errMsg = "检测版本出错: "
                        + errMsg
                        + "\n\n"
                        + "提示：您目前使用的程序版本太旧，无法继续使用。如果现在不更新则程序将自动退出，"
                        + "您可以在下次启动时再进行更新。" + "\n\n" + "当前版本：" + UserApp.getAppVersion()
                        + "\n" + "要求最低版本：" + minVerStr;
                UpdateChecker.showCheckError(activity, errMsg);
            }
        }
    }

    @Override
    public void onDataLoaded(CtDataLoader loader) {
        // Stored in the shared cache rather than passed on, because showUpdateDialog reads the
        // cache and then clears it.
        UpdateChecker.cachedUpdateInfo = (Map<String, Object>) loader.dataMap
                .get("UPDATEINFO");
        if (UpdateChecker.cachedUpdateInfo != null) {
            UpdateChecker.showUpdateDialog(activity);
        } else {
            if (showDialog) {
                UpdateChecker.showAlreadyLatest(activity);
            }
        }
    }

    @Override
    public void afterFetchData() {
    }
}
