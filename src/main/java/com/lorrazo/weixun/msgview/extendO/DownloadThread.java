/*
 * Fetches an attachment on a background thread. A first GET reads the size, the target file in the
 * download directory is preallocated to that size, and one ExtendOMsgView.PartDownloadThread is
 * started per byte range. It writes partCount, partSize, pendingParts and totalBytes on the shared
 * message view and sets the progress bar maximum. Any non-200 reply or exception sends code 1 to
 * downloadHandler.
 */
package com.lorrazo.weixun.msgview.extendO;

import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadThread extends Thread {
    final ExtendOMsgView messageView;
    private final String path;
    private final String id;
    private final String name;

    DownloadThread(ExtendOMsgView messageView, String path, String id, String name) {
        this.messageView = messageView;
        this.path = path;
        this.id = id;
        this.name = name;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(path);
            HttpURLConnection connect = (HttpURLConnection) url.openConnection();
            connect.setRequestMethod("GET");
            connect.setConnectTimeout(5 * 1000);
            int responseCode = connect.getResponseCode();
            if (responseCode == 200) {
                long length = connect.getContentLength();
                // 每50MB分一段下载
                messageView.partCount = (int) (length/50/1024/1024)+1;
                messageView.partSize = length / messageView.partCount;
                File file = new File(ExtendOMsgView.getDownloadDir(), id + "_" + name);
                // Rejects a name whose canonical path falls outside the download directory, and
                // does so before any file is created.
                if (!isInsideDir(new File(ExtendOMsgView.getDownloadDir(), ""), file))
                    throw new IOException("invalid file name: " + name);
                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                raf.setLength(length);
                messageView.pendingParts = messageView.partCount;
                for (int i = 1; i <= messageView.partCount; i++) {
                    long startIndex = (i - 1) * messageView.partSize;
                    long endIndex = i * messageView.partSize - 1;
                    if (i == messageView.partCount)
                        endIndex = length - 1;
                    int size = (int) (endIndex - startIndex);
                    messageView.new PartDownloadThread(id, name, path, i, startIndex, endIndex).start();
                    messageView.totalBytes += size;
                }
                messageView.progressBar.setMax(messageView.totalBytes);
            } else {
                Message msg = Message.obtain();
                msg.what = 1;
                messageView.downloadHandler.sendMessage(msg);
            }
            connect.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = 1;
            messageView.downloadHandler.sendMessage(msg);
        }
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator))
            base += File.separator;
        // The trailing separator stops a sibling path such as /dl2/x from passing as inside /dl.
        return file.getCanonicalPath().startsWith(base);
    }
}
