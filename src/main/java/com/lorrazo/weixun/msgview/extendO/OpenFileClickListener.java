/*
 * Opens an attachment that has already been downloaded when it is tapped. An ACTION_VIEW intent
 * points at the file attId_name in the download directory, typed by ExtendOMsgView.getMIMEType.
 * The intent is started only if some activity resolves it; otherwise a toast says that no app can
 * open the file.
 */
package com.lorrazo.weixun.msgview.extendO;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.lorrazo.ba.core.UserApp;

import java.io.File;

final class OpenFileClickListener implements View.OnClickListener {
    final ExtendOMsgView messageView;
    private final String attId;
    private final String name;

    OpenFileClickListener(ExtendOMsgView messageView, String attId, String name) {
        this.messageView = messageView;
        this.attId = attId;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        Intent openIntent = new Intent();
        openIntent.setAction(android.content.Intent.ACTION_VIEW);
        // The attId_name naming matches what DownloadThread writes and what DownloadHandler opens.
        File ss = new File(ExtendOMsgView.getDownloadDir(), attId + "_" + name);
        Uri uri = Uri.fromFile(ss);
        openIntent.setDataAndType((uri),messageView.getMIMEType(ss));
        PackageManager pm = messageView.activity.getPackageManager();
        if (pm.resolveActivity(openIntent,PackageManager.MATCH_DEFAULT_ONLY) == null) {
            UserApp.showAppToast("对不起，您的系统没有对应的软件可以打开该文件");
        } else {
            messageView.activity.startActivity(openIntent);
        }
    }
}
