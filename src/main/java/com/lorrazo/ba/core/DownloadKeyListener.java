/*
 * Cancels an APK download when Back is pressed on the progress dialog.
 */
package com.lorrazo.ba.core;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DownloadKeyListener
implements android.content.DialogInterface.OnKeyListener
{
    private UpdateChecker.ApkDownloader downloader;

    DownloadKeyListener(UpdateChecker.ApkDownloader downloader)
    {
        this.downloader = downloader;
    }

    // 按返回键时取消下载
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            downloader.cancelled = true;
            downloader.sendHandlerMessage(3);
        }
        // Returning false leaves Back unconsumed, so the dialog's own handling still runs; unlike
        // the Cancel button, this path does not call showVersionTooOld.
        return false;
    }
}
