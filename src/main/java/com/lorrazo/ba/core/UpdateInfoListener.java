/*
 * Receives the update info that loadUpdateInfo fetches alongside login and caches it in
 * UpdateChecker.cachedUpdateInfo.
 */
package com.lorrazo.ba.core;

import com.lorrazo.ba.ctact.CtDataLoader;

import java.util.Map;

// 总入口回调，负责最终数据的缓存
final class UpdateInfoListener implements CtDataLoader.OnCtDataEvent {
    @Override
    public void onDataCanceled() {
        // Every outcome clears pendingCallback, so a deferred dialog from checkVersion fires at
        // most once and never after a failed load.
        UpdateChecker.pendingCallback = null;
    }

    @Override
    public void onDataError(String errMsg) {
        UpdateChecker.pendingCallback = null;
    }

    @Override
    public void onDataLoaded(CtDataLoader loader) {
        UpdateChecker.cachedUpdateInfo = (Map<String, Object>) loader.dataMap.get("UPDATEINFO");
        if (UpdateChecker.cachedUpdateInfo == null)
            UserApp.getApp().setAppParam("APP_CONFIG.VERSION_CHECK.MINVER", null);
        if (UpdateChecker.cachedUpdateInfo != null && UpdateChecker.pendingCallback != null) {
            UpdateChecker.pendingCallback.onUpdateInfoReady();
        }
        UpdateChecker.pendingCallback = null;
    }

    @Override
    public void afterFetchData() {
    }
}
