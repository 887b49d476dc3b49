package com.lorrazo.common.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.AppUrlParserIntf;
import com.lorrazo.common.image.ImageHelper;

import java.io.File;
import java.io.IOException;

public final class ShareHelper {
    public static final class ShareUrlParser implements AppUrlParserIntf {
        @Override
        public final String getParserName() {
            return "AppShareUrlParser";
        }

        @Override
        public final String getDescribe() {
            return "用于分享信息，可以自动截屏";
        }

        @Override
        public final String getSampleUrl() {
            return "app://share/?msg=分享信息&image=SCREENSHOT";
        }

        @Override
        public final String getUrlProtocol() {
            return "app://share/";
        }

        @Override
        public final boolean isMyUrl(String url) {
            return url.startsWith(this.getUrlProtocol());
        }

        @Override
        public final boolean gotoUrl(Context context, String url) {
            if (!this.isMyUrl(url)) {
                return false;
            }
            String title = NetUtil.getUrlParam(url, "title");
            String type = NetUtil.getUrlParam(url, "typpe");
            // The share type defaults to "share" when the URL gives none.
            if (type == null || type.length() == 0)
                type = "share";
            String msg = NetUtil.getUrlParam(url, "msg");
            String image = NetUtil.getUrlParam(url, "image");
            // An image that fails isSharableImage is dropped, and the text is shared alone.
            if (image != null && !isSharableImage(context, image))
                image = null;
            ShareHelper.share(context, type, title, msg, image);
            return true;
        }

        /**
         * SCREENSHOT and APP_ICON always pass. Other values are compared as canonical paths, so
         * ".." segments and links are resolved first, and a path equal to or inside the app's data
         * directory is refused; an IOException also refuses it.
         */
        private static boolean isSharableImage(Context context, String img) {
            if ("SCREENSHOT".equals(img) || "APP_ICON".equals(img))
                return true;
            try {
                String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
                String path = new File(img).getCanonicalPath();
                return !(path.equals(dataDir) || path.startsWith(dataDir + File.separator));
            } catch (IOException e) {
                return false;
            }
        }
    }

    public static String shareImageDir = UserApp.getCacheDirPath() + "/bashareimg";
    public static String shareImagePrefix = "shareimg";
    /**
     * Counts saved bitmaps in this process: the first is shareimg.png, the second shareimg_2.png,
     * and so on.
     */
    public static int shareImageCounter = 0;

    public static void share(Context context, String type, String title, String msg, Object image) {
        // Blank text ends with a toast and no share at all, even when an image was given.
        if (msg == null || msg.trim().length() == 0) {
            UserApp.showAppToast("没有可分享的内容");
            return;
        }
        // A true result means the app handled the share itself, and no chooser is shown.
        if (UserApp.getApp().handleShareInfo(context, type, msg, image))
            return;
        if (title == null || title.length() == 0) title = "分享";

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, msg);

        Uri uri = null;
        Bitmap bitmap = null;
        String enableImg = UserApp.getApp().getCityInfoOr("APP_SETTINGS.ENABLE_SHARE_IMAGES", "1");
        // Images are attached unless the city setting APP_SETTINGS.ENABLE_SHARE_IMAGES is "0"; it
        // defaults to "1".
        if (image != null && !"0".equals(enableImg)) {
            if (image instanceof Bitmap) {
                bitmap = (Bitmap) image;
            } else if (image instanceof String) {
                String img = (String) image;
                // The keywords need an Activity context; otherwise the string is taken as a file
                // path.
                if ("SCREENSHOT".equals(img) && context instanceof Activity) { //截屏分享；
                    bitmap = ImageHelper.takeScreenshot((Activity) context);
                } else if ("APP_ICON".equals(img) && context instanceof Activity) { //应用图标分享；
                    bitmap = ImageHelper.getApkIcon(context);
                } else
                    uri = Uri.fromFile(new File(img));
            }
            if (bitmap != null) {
                String imgFileName;
                shareImageCounter++;
                String sn = "";
                if (shareImageCounter > 1)
                    sn = "_" + Integer.toString(shareImageCounter);
                imgFileName = shareImagePrefix + sn + ".png";
                String imgFile = shareImageDir + "/" + imgFileName;
                // The bitmap is written to shareImageDir and then attached by a file URI built
                // from the same directory and name.
                ImageHelper.saveBitmapToFile(bitmap, shareImageDir, imgFileName);
                uri = Uri.fromFile(new File(imgFile));
            }
        }
        if (uri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // With an attachment, the MIME type becomes image/png.
            intent.setType("image/png");
        }

        Intent chooserIntent = Intent.createChooser(intent, "请选择分享方式");
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooserIntent);
    }
}
