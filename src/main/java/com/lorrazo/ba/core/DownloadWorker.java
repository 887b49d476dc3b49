/*
 * Runs the APK download on its own thread and shares state with the UpdateChecker.ApkDownloader it
 * was given. It sets the target file, total length and running progress there, reads its cancelled
 * flag between reads, and reports through sendHandlerMessage with codes 0, 1 and 2. When the copy
 * ends without cancellation, installation is posted to the activity's UI thread.
 */
package com.lorrazo.ba.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Activity;
import android.os.Environment;

/**
 * Downloads the new version's APK into the external storage folder of the downloader, showing
 * its progress, then asks to install it. A cancel stops it and deletes the part file.
 */
final class DownloadWorker extends Thread {
    private final UpdateChecker.ApkDownloader downloader;
    private final Activity activity;

    DownloadWorker(UpdateChecker.ApkDownloader downloader, Activity activity) {
        this.downloader = downloader;
        this.activity = activity;
    }

    @Override
    public void run() {
        File dir = new File(Environment.getExternalStorageDirectory(), downloader.tempDirName);
        dir.mkdirs();
        downloader.apkFile = new File(dir, downloader.apkFileName);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(downloader.downloadUrl).openConnection();
            // getContentLength gives -1 when the server sends no length, so maxProgress can be -1;
            // message 0 is sent only after it is set.
            downloader.maxProgress = conn.getContentLength();
            downloader.sendHandlerMessage(0);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(downloader.apkFile);
            try {
                byte[] buf = new byte[8192];
                int n;
                // cancelled is checked before every read, so a cancel takes effect after at most
                // one more 8192-byte chunk.
                while (!downloader.cancelled && (n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    downloader.progress += n;
                    downloader.sendHandlerMessage(1);
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
        } catch (Exception e) {
            UserApp.log("apk download: " + e);
            downloader.cancelled = true;
            downloader.sendHandlerMessage(2);
            UserApp.showLongToast(activity, "下载失败：" + e.getMessage());
        }
        // A user cancel and a failure, which sets cancelled above, both reach this check, so the
        // partial file is removed and no install follows.
        if (downloader.cancelled) {
            downloader.apkFile.delete();
            return;
        }
        // installApk is posted to the UI thread because it runs with the progress dialog.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloader.installApk(downloader.progressDialog);
            }
        });
    }
}
