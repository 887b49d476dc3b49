/*
 * Handles a finished attachment upload for an AttachmentPoster. It counts the upload, shows the
 * file name, picks an icon preview from the file's MIME type and extension, makes the icon open
 * the file and records the attachment. Errors and cancellation only show toasts.
 */
package com.lorrazo.weixun.wxpub.post;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.weixun.WxResourceIds;

import java.io.File;

final class FileUploadListener
implements CtDataLoader.OnCtDataEvent
{
    final AttachmentPoster poster;
	/**
	 * Either a String or a Uri. Its toString is used as the path for the MIME lookup, the preview
	 * and the attachment record.
	 */
	private final Object filePath;

    FileUploadListener(AttachmentPoster attachmentPoster, Object filePath)
    {
        this.poster = attachmentPoster;
        this.filePath = filePath;
    }

    @Override
	public final void afterFetchData()
    {
    }

    @Override
	public final void onDataCanceled()
    {
        UserApp.showAppToast("上传文件操作中止");
    }

    @Override
	public final void onDataError(String msg)
    {
        UserApp.showAppToast("上传文件出错：" + msg);
    }

    @Override
	public final void onDataLoaded(CtDataLoader dataLoader)
    {
    	AttachmentPoster attachmentPoster = poster;
        attachmentPoster.uploadCount++;
        attachmentPoster.nameText.setText(attachmentPoster.fileName);
		String filePathString = filePath.toString();
		File file = new File(filePathString);
        String type = AttachmentPoster.mimeTypeOf(attachmentPoster, file);
        // The MIME type is split at the slash, so "image/png" gives major "image" and minor "png".
        // Video and image are chosen by major, the document icons by minor.
        String major = type.split("/")[0];
        String minor = type.split("/")[1];
        if (major.equals("video"))
        {
            // The extension starts after the last dot. With no dot, lastIndexOf returns -1, idx is
            // 0 and nothing changes. For "clip.mp4", idx is 5 and ext is "mp4", which gets a
            // thumbnail, while "wmv" keeps the current icon.
            int idx = attachmentPoster.fileName.lastIndexOf(".") + 1;
            if (idx > 0)
            {
                String ext = attachmentPoster.fileName.substring(idx, attachmentPoster.fileName.length());
                if (!"wmv".equals(ext))
                {
                    Bitmap thumbnail = AttachmentPoster.createVideoThumb(filePathString);
                    attachmentPoster.iconView.setImageBitmap(thumbnail);
                }
            }
        } else if (major.equals("image"))
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_4444 stores two bytes per pixel, half as many as ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.outWidth = 68;
            options.outHeight = 68;
            options.inJustDecodeBounds = false;

            Bitmap bitmap = BitmapFactory.decodeFile(filePathString, options);
            attachmentPoster.iconView.setImageBitmap(bitmap);
        } else if (minor.equals("msword"))
        {
            attachmentPoster.iconView.setImageResource(WxResourceIds.WxDrawableIds.wordIcon);
        } else if (minor.equals("vnd.ms-powerpoint"))
        {
            attachmentPoster.iconView.setImageResource(WxResourceIds.WxDrawableIds.pptPdfIcon);
        } else if (minor.equals("pdf"))
        {
            attachmentPoster.iconView.setImageResource(WxResourceIds.WxDrawableIds.pptPdfIcon);
        } else
        {
            // Types not matched above fall back to the extension. txt and xml get their own icons,
            // doc and docx get the Word icon, and anything else gets the generic file icon; a name
            // with no dot keeps the current icon.
            int idx = attachmentPoster.fileName.lastIndexOf(".") + 1;
            if (idx > 0)
            {
                String ext = attachmentPoster.fileName.substring(idx, attachmentPoster.fileName.length());
                if ("txt".equals(ext))
                {
                    attachmentPoster.iconView.setImageResource(WxResourceIds.WxDrawableIds.txtIcon);
                } else if ("xml".equals(ext))
                {
                    attachmentPoster.iconView.setImageResource(WxResourceIds.WxDrawableIds.xmlIcon);
                } else if ("doc".equals(ext) || "docx".equals(ext))
                {
                    attachmentPoster.iconView.setImageResource(WxResourceIds.WxDrawableIds.wordIcon);
                } else
                {
                    attachmentPoster.iconView.setImageResource(WxResourceIds.WxDrawableIds.fileIcon);
                }
            }
        }

        // Once the icon is no longer the add icon, AttachmentClickListener opens this file in a
        // viewer instead of picking a new one.
        attachmentPoster.iconView.setOnClickListener(new AttachmentClickListener(this, file));
	    UserApp.showAppToast("上传文件成功");

		AttachmentPoster.addAttachment(AttachmentPoster.hostActivity, filePathString, attachmentPoster.fileName);
    }
}
