/*
 * Handles Continue on the mobile-data warning: the user accepted the data cost, so a fresh
 * ApkDownloader is created on this UI thread and starts downloading the update described by
 * updateInfo.
 */
package com.lorrazo.ba.core;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.Map;

final class ContinueMobileDownloadListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final Map updateInfo;

    ContinueMobileDownloadListener(Activity activity, Map updateInfo) {
        this.activity = activity;
        this.updateInfo = updateInfo;
    }

    @Override
    public void onClick(DialogInterface dlg, int i) {
        new UpdateChecker.ApkDownloader().startDownload(activity, updateInfo);
    }
}
