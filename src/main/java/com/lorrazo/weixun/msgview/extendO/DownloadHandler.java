/*
 * Receives download outcome codes on the looper thread it was created on and turns them into user
 * feedback. DownloadThread sends code 1 on a non-200 reply or an exception; codes 1 and 2 show
 * failure toasts, and code 3 opens the finished file. Any other code is ignored.
 */
package com.lorrazo.weixun.msgview.extendO;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorrazo.ba.core.UserApp;

import java.io.File;

// 处理下载失败提示及下载完成后打开文件
final class DownloadHandler extends Handler {
    final ExtendOMsgView messageView;

    DownloadHandler(ExtendOMsgView messageView) {
        this.messageView = messageView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // 判断是否有内存卡
            if (ExtendOMsgView.checkSDCardExist()) {
                UserApp.showAppToast("下载失败！");
            } else {
                UserApp.showAppToast("没有SD卡，不能下载！");
            }
            break;
        case 2:
            UserApp.showAppToast("下载失败，请重试！");
            break;
        case 3:
            Bundle data = msg.getData();
            String name = data.getString("name");
            String id = data.getString("id");
            Intent openIntent = new Intent();
            openIntent.setAction(android.content.Intent.ACTION_VIEW);
            // The id_name file name must match the one DownloadThread writes, or the view intent
            // points at a different or missing file.
            File ss1 = new File(ExtendOMsgView.getDownloadDir(), id + "_" + name);
            Uri uri1 = Uri.fromFile(ss1);
            openIntent.setDataAndType((uri1),messageView.getMIMEType(ss1));
            PackageManager pm1 = messageView.activity.getPackageManager();
            // Checking resolveActivity first avoids the ActivityNotFoundException that
            // startActivity throws when no app handles the MIME type.
            if (pm1.resolveActivity(openIntent,PackageManager.MATCH_DEFAULT_ONLY) == null) {
                UserApp.showAppToast("对不起，您的系统没有对应的软件可以打开该文件");
            } else {
                messageView.activity.startActivity(openIntent);
            }
            break;
        default:
            break;
        }
    }
}
