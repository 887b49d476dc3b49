/*
 * Renders one extended-homework row from a result map and downloads the files attached to it.
 * bindView fills in the time, the emoji text and the completion link, then passes the picture grid
 * to bindImages and the file list to bindFiles. downloadAttachment resets the shared progress bar
 * and starts a DownloadThread. PartDownloadThread workers write byte ranges into one file in the
 * download folder and share progressBar, pendingParts and downloadHandler with this view. The last
 * part to finish posts message 3, and any part that fails deletes the file and posts message 2.
 */
package com.lorrazo.weixun.msgview.extendO;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.emoji.EmojiManager;
import com.lorrazo.jxt_zyvt.R;
import com.lorrazo.weixun.msgview.MsgItemRenderer;
import com.lorrazo.weixun.msgview.TimeAgoFormatter;
import com.lorrazo.weixun.msgview.bbs.ImageGridAdapter;
import com.lorrazo.weixun.msgview.bbs.NoScrollGridView;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A row of the extended homework list: title, text, time, its pictures (附件信息, a list of {ID} as
 * in the class circle; a tap opens the viewer), its files (文件信息, a list of {ID, OWNER, PATH,
 * NAME}; a tap downloads a file in parts into the download folder, a tap on a downloaded one
 * opens it) and, for a teacher, the link to who has finished it (wcqk).
 */
public class ExtendOMsgView extends MsgItemRenderer {
    /** The parts of the download under way, the size of each, how many are still running. */
    int partCount;
    long partSize;
    int pendingParts;
    int totalBytes;
    /**
     * Every part thread reports into the bar this field holds when it reads it, and
     * downloadAttachment replaces it on each call.
     */
    ProgressBar progressBar;
    /**
     * Created on the first download and kept for the later ones.
     */
    Handler downloadHandler;

    /**
     * Carries the two larger-size picture lists (sizeType 2 and 3) to ImageDetailClickListener in
     * the general grid case.
     */
    static final class ViewHolder {
        ExtendOMsgView owner;
        ArrayList<String> images;
        ArrayList<String> images2;
    }

    @Override
    public void bindView(Map<String, Object> data, View view) {
        if (data == null)
            return;
        // Each sub-view is looked up by its ct name and skipped when absent, so one renderer
        // serves layouts that lack some of these views.
        TextView timeView = (TextView) CtActEnvHelper.findSubviewOfCtName(view, "time");
        if (timeView != null)
            timeView.setText(new TimeAgoFormatter().formatTimeAgo(DataUtils.toText(data.get("发表时间"))));
        TextView contentView = (TextView) CtActEnvHelper.findSubviewOfCtName(view, "wxexomsg_text");
        if (contentView != null) {
            SpannableString text = new EmojiManager().buildSpannable(activity, DataUtils.toText(data.get("内容")), 20);
            contentView.setText(text);
        }
        bindImages(data, (NoScrollGridView) CtActEnvHelper.findSubviewOfCtName(view, "gridview"));
        bindFiles(data, (LinearLayout) CtActEnvHelper.findSubviewOfCtName(view, "inf_attacheslist"));
        View done = CtActEnvHelper.findSubviewOfCtName(view, "wcqk");
        if (done != null) {
            // Only a city setting BBS_PUBLISH_ENABLED of exactly "1" shows the link; any other
            // value, or none, hides it, though the click listener is attached either way.
            boolean teacher = "1".equals(UserApp.getApp().getCityInfo("BBS_PUBLISH_ENABLED"));
            done.setVisibility(teacher ? View.VISIBLE : View.GONE);
            done.setOnClickListener(new HomeworkItemClickListener(this, data));
        }
    }

    private void bindImages(Map<String, Object> data, NoScrollGridView grid) {
        if (grid == null)
            return;
        Object pictures = data.get("附件信息");
        // An absent, empty or "[]" value hides the grid instead of building an empty one.
        if (pictures == null || "[]".equals(pictures.toString()) || pictures.toString().length() == 0) {
            grid.setVisibility(View.GONE);
            return;
        }
        ViewHolder holder = new ViewHolder();
        holder.owner = this;
        holder.images = new ArrayList<String>();
        holder.images2 = new ArrayList<String>();
        ArrayList<String> thumbs = new ArrayList<String>();
        for (Map<String, Object> row : DataUtils.extractRows(data, null, "附件信息", "附件信息")) {
            // Each picture ID gets one base URL, and the copies differ only in the sizeType
            // suffix: 1 for the grid thumbnails, and 2 and 3 for the two lists given to the click
            // listeners.
            String url = UserApp.getBaseUrl() + "ctweixun.nx?action=getPic&picId=" + row.get("ID") + "&loadingImgRes=pic_ico&sizeType=";
            thumbs.add(url + "1");
            holder.images.add(url + "2");
            holder.images2.add(url + "3");
        }
        grid.setVisibility(View.VISIBLE);
        // The layout depends on the count: one picture gets a single column, four get two rows of
        // two, and any other count fills three columns in order.
        if (thumbs.size() == 1) {
            grid.setNumColumns(1);
            grid.setAdapter(new ImageGridAdapter(activity, holder.images, 78));
            grid.setOnItemClickListener(new ImageItemClickListener(this, holder.images, holder.images2));
        } else if (thumbs.size() == 4) {
            grid.setNumColumns(3);
            // With four pictures, a "kong" placeholder becomes the third cell, so the three
            // columns read thumb0, thumb1, kong, then thumb2, thumb3. The click listener gets the
            // original lists without the placeholder.
            ArrayList<String> cells = new ArrayList<String>(thumbs.subList(0, 2));
            cells.add("kong");
            cells.addAll(thumbs.subList(2, 4));
            grid.setAdapter(new ImageGridAdapter(activity, cells, 78));
            grid.setOnItemClickListener(new ImageItemOffsetClickListener(this, holder.images, holder.images2));
        } else {
            grid.setNumColumns(3);
            grid.setAdapter(new ImageGridAdapter(activity, thumbs, 78));
            grid.setOnItemClickListener(new ImageDetailClickListener(holder));
        }
    }

    private void bindFiles(Map<String, Object> data, LinearLayout list) {
        if (list == null)
            return;
        // Cleared first, so binding a reused view again does not add to the previous item's file
        // rows.
        list.removeAllViews();
        Object files = data.get("文件信息");
        if (files == null || files.toString().length() == 0 || "[]".equals(files.toString()))
            return;
        for (Map<String, Object> file : DataUtils.extractRows(data, null, "文件信息", "文件信息")) {
            View row = LayoutInflater.from(activity).inflate(R.layout.fujianll, list, false);
            String attId = DataUtils.toText(file.get("ID"));
            String name = DataUtils.toText(file.get("NAME"));
            TextView nameView = (TextView) row.findViewById(R.id.fujianname);
            nameView.setText(name);
            LinearLayout progress = (LinearLayout) row.findViewById(R.id.fujian);
            progress.setVisibility(View.GONE);
            // The local name is ID_NAME in the download folder, the same name PartDownloadThread
            // writes; for example, ID 12 and NAME a.doc give 12_a.doc. If that file exists, the
            // row opens it; otherwise the row starts a download.
            if (new File(getDownloadDir(), attId + "_" + name).exists())
                row.setOnClickListener(new OpenFileClickListener(this, attId, name));
            else
                row.setOnClickListener(new AttachmentClickListener(this, progress, DataUtils.toText(file.get("PATH")),
                        DataUtils.toText(file.get("OWNER")), attId, nameView));
            list.addView(row);
        }
    }

    static boolean checkSDCardExist() {
        // True only when external storage is mounted read-write; a read-only mount gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Where attachments are downloaded to. */
    static File getDownloadDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "zyvt/download");
        // Creates the folder on every call and returns it whether or not mkdirs succeeds.
        dir.mkdirs();
        return dir;
    }

    String getMIMEType(File file) {
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return type == null ? "*/*" : type;
    }

    /** Downloads the file of path (its name is the last part) from url; layout holds the progress bar. */
    void downloadAttachment(String attId, String path, String url, LinearLayout layout) {
        if (downloadHandler == null)
            downloadHandler = new DownloadHandler(this);
        progressBar = (ProgressBar) layout.findViewById(R.id.fujianbar);
        progressBar.setProgress(0);
        totalBytes = 0;
        // Backslashes count as separators, so "dir\sub\a.doc" gives "a.doc".
        String name = path.substring(path.replace('\\', '/').lastIndexOf('/') + 1);
        new DownloadThread(this, url, attId, name).start();
    }

    /** Downloads the bytes start..end of the file into its place; the last part to end opens it. */
    final class PartDownloadThread extends Thread {
        private final String id, name, url;
        private final long start, end;

        PartDownloadThread(String id, String name, String url, int partNo, long start, long end) {
            this.id = id;
            this.name = name;
            this.url = url;
            this.start = start;
            this.end = end;
        }

        @Override
        public void run() {
            try {
                HttpURLConnection connect = (HttpURLConnection) new URL(url).openConnection();
                // HTTP byte ranges include both ends, so the parts must not overlap: 1000 bytes in
                // two parts are 0-499 and 500-999.
                connect.setRequestProperty("Range", "bytes=" + start + "-" + end);
                connect.setConnectTimeout(5 * 1000);
                InputStream in = connect.getInputStream();
                // Each part opens its own RandomAccessFile on the shared file and seeks to its
                // start, so parts with disjoint ranges can write at the same time.
                RandomAccessFile raf = new RandomAccessFile(new File(getDownloadDir(), id + "_" + name), "rw");
                raf.seek(start);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    raf.write(buffer, 0, len);
                    progressBar.incrementProgressBy(len);
                }
                raf.close();
                in.close();
                connect.disconnect();
                boolean last;
                // The decrement is synchronized on the view so that exactly one part sees zero;
                // pendingParts must equal the number of parts before any part starts.
                synchronized (ExtendOMsgView.this) {
                    last = --pendingParts == 0;
                }
                if (last) {
                    Message msg = Message.obtain();
                    msg.what = 3;
                    Bundle b = new Bundle();
                    b.putString("name", name);
                    b.putString("id", id);
                    msg.setData(b);
                    downloadHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed part removes the whole file, so bindFiles does not later take a
                // half-written file for a finished download.
                new File(getDownloadDir(), id + "_" + name).delete();
                downloadHandler.sendEmptyMessage(2);
            }
        }
    }
}
