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
    private final UpdateChecker.ApkDownloader d;
    private final Activity activity;

    DownloadWorker(UpdateChecker.ApkDownloader downloader, Activity activity) {
        this.d = downloader;
        this.activity = activity;
    }

    @Override
    public void run() {
        File dir = new File(Environment.getExternalStorageDirectory(), d.tempDirName);
        dir.mkdirs();
        d.apkFile = new File(dir, d.apkFileName);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(d.downloadUrl).openConnection();
            d.maxProgress = conn.getContentLength();
            d.sendHandlerMessage(0);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(d.apkFile);
            try {
                byte[] buf = new byte[8192];
                int n;
                while (!d.cancelled && (n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    d.progress += n;
                    d.sendHandlerMessage(1);
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
        } catch (Exception e) {
            UserApp.log("apk download: " + e);
            d.cancelled = true;
            d.sendHandlerMessage(2);
            UserApp.showLongToast(activity, "下载失败：" + e.getMessage());
        }
        if (d.cancelled) {
            d.apkFile.delete();
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                d.installApk(d.progressDialog);
            }
        });
    }
}
