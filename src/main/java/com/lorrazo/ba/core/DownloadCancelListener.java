/*
 * Handles the Cancel button on the download progress dialog.
 */
package com.lorrazo.ba.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;

import java.util.Map;

final class DownloadCancelListener
    implements android.content.DialogInterface.OnClickListener
{
    private UpdateChecker.ApkDownloader downloader; private final Activity activity;
    private final Map updateInfo;

    DownloadCancelListener(UpdateChecker.ApkDownloader downloader, final Activity activity, final Map updateInfo)
    {
		this.downloader = downloader;
		this.activity = activity;
		this.updateInfo = updateInfo;
    }

	@Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        // Called first so that a below-minimum app is told again that it must update or exit; for
        // an app at or above the minimum, showVersionTooOld returns without a dialog.
        UpdateChecker.showVersionTooOld(activity,updateInfo);
        // The flag is set before message 3 is sent, and that message makes DownloadHandler close
        // the progress dialog and show a toast.
        downloader.cancelled = true;
        Message msg = new Message();
        msg.what = 3;
        downloader.handler.sendMessage(msg);
    }
}
