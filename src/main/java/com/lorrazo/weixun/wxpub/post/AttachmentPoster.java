package com.lorrazo.weixun.wxpub.post;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtUrlDataLoader;
import com.lorrazo.ba.ctact.CtWebUploader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A school OA document with one attached file: the file is picked on the device, uploaded to the
 * post's attachment session, shown by its name and an icon of its type (FileUploadListener), and
 * the document goes out with the session (publish).
 */
public class AttachmentPoster extends BasePoster {
    /** The request code under which the host gets the picked file back. */
    public static final int PICK_FILE = 0x4f41;
    /** The screen that picks and shows the attachment. */
    public static Activity hostActivity;
    public TextView nameText;
    public ImageView iconView;
    public String fileName;
    /** The ids of the people it goes to, as id,id,... */
    public String members;

    public AttachmentPoster(Activity host, TextView nameText, ImageView iconView) {
        super(host);
        // Static, so every new poster points the shared host at its own screen; chooseFile always
        // uses the newest one.
        hostActivity = host;
        this.nameText = nameText;
        this.iconView = iconView;
    }

    /** Asks the device for a file; the host hands the result to uploadFile. */
    public void chooseFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any type of file may be picked; CATEGORY_OPENABLE limits the choice to ones that can be
        // opened as a stream.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        hostActivity.startActivityForResult(Intent.createChooser(intent, "选择附件"), PICK_FILE);
    }

    @Override
    protected void uploadFile(Object var) {
        // The name shown is the last path segment, e.g. /sdcard/a/plan.doc gives plan.doc.
        fileName = new File(var.toString()).getName();
        // The file goes into the session the draft may have restored, so a reopened draft keeps
        // adding to the same session.
        String url = UserApp.getBaseUrl() + "attachManager.nx?action=upload&command=init_upload&sessionId=" + attachSessionId + "&useInAjax=1";
        new CtWebUploader().init(activity, new FileUploadListener(this, var), url, null, var.toString());
    }

    /** The MIME type of the file by its extension (application/octet-stream when unknown). */
    public static String mimeTypeOf(AttachmentPoster poster, File file) {
        String name = file.getName();
        // With no dot, lastIndexOf gives -1, so the whole name becomes the extension; "README" is
        // looked up as "readme". "report.PDF" is looked up as "pdf".
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "application/octet-stream" : type;
    }

    public static Bitmap createVideoThumb(String path) {
        // ThumbnailUtils returns null when it cannot make a thumbnail, so callers must allow for
        // null.
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /** Keeps the uploaded file in the host's draft, so that it is shown again when the draft is. */
    public static void addAttachment(Activity activity, String path, String name) {
        // This is the same prefs file as the publish screen's draft, whose onCreate reads
        // attachName back from it.
        SharedPreferences.Editor editor = activity.getSharedPreferences("pubschooloa", Activity.MODE_PRIVATE).edit();
        editor.putString("attachPath", path);
        editor.putString("attachName", name);
        editor.commit();
    }

    /** Sends the document with its attachment session; PostListener takes the answer. */
    public void publish() {
        CtUrlDataLoader loader = new CtUrlDataLoader();
        loader.setCtDataEvt(new PostListener(this));
        loader.custDataUrl = getUrl();
        Map<String, Object> params = new HashMap<String, Object>();
        fillParams(params);
        params.put("members", members);
        // tk changes with every send because it is the current time in milliseconds.
        params.put("tk", Long.toString(System.currentTimeMillis()));
        loader.postParams = params;
        loader.init(activity, 1);
        loader.loadData();
    }

    @Override
    public String getUrl() {
        return UserApp.getBaseUrl() + "ctuser.nx?action=sendOaFile";
    }

    @Override
    protected void onPosted() {
        // The SCHOOLOA counter is raised before the screen closes. The screen is already finishing
        // here, so its onPause saves no draft.
        UserApp.getApp().incDataUpdateCounter("SCHOOLOA");
        UserApp.showAppToast("发布成功");
        activity.finish();
    }
}
