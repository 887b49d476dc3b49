/*
 * Applies ApkDownloader state to its progress dialog from messages, so any thread can request
 * dialog changes and those changes run on the handler's thread. The message code picks the action,
 * and the values come from downloader fields rather than from the message itself.
 */
package com.lorrazo.ba.core;

import android.os.Handler;
import android.os.Message;

final class DownloadHandler extends Handler
{
    private UpdateChecker.ApkDownloader downloader;

    DownloadHandler(UpdateChecker.ApkDownloader downloader)
    {
        this.downloader = downloader;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            // Code 0 copies maxProgress into the dialog, so that field must be set before this
            // code is sent.
            case 0:
                downloader.progressDialog.setMax(downloader.maxProgress);
                break;

            case 1:
                downloader.progressDialog.setProgress(downloader.progress);
                break;

            case 2:
                UserApp.dismissDialogSafely(downloader.progressDialog);
                break;

            // Code 3 is the cancel path; the dismissal is guarded and wrapped so that a failure
            // there still lets the toast appear.
            case 3:
                try
                {
                    if (downloader.progressDialog != null && downloader.progressDialog.isShowing())
                        UserApp.dismissDialogSafely(downloader.progressDialog);
                }
                catch (Throwable throwable)
                {
                    throwable.printStackTrace();
                }
                UserApp.showShortToast(downloader.context, "\u4E0B\u8F7D\u88AB\u53D6\u6D88\uFF0C\u8BF7\u53CA\u65F6\u66F4\u65B0\u6700\u65B0\u7248\u672C\uFF01");
                break;
        }
        super.handleMessage(msg);
    }
}
