package com.lorrazo.weixun.wxpub.post;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lorrazo.weixun.WxResourceIds;

import java.io.File;

/**
 * Tapping the icon either picks a file, when the add placeholder is showing, or opens the uploaded
 * file in an external viewer.
 */
final class AttachmentClickListener
implements View.OnClickListener
{
    final FileUploadListener loader;
    private final File file;

    AttachmentClickListener(FileUploadListener fileLoader, File file)
    {
        this.loader = fileLoader;
        this.file = file;
    }

    @Override
	public final void onClick(View v)
    {
    	AttachmentPoster attachmentPoster = loader.poster;
        // The "add" icon means no file is attached yet, so let the user pick one
        if (attachmentPoster.iconView.getDrawable().getConstantState().equals(
        		AttachmentPoster.hostActivity.getResources().getDrawable(WxResourceIds.WxDrawableIds.addIcon).getConstantState()))
        {
        	attachmentPoster.chooseFile();
        } else
        {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // The viewer is chosen by the file's MIME type. Startup fails if no app handles it.
            intent.setDataAndType(Uri.fromFile(file), AttachmentPoster.mimeTypeOf(attachmentPoster, file));
            try
            {
                attachmentPoster.activity.startActivity(intent);
            } catch (ActivityNotFoundException e)
            {
                // No installed app can view this file type; leave the attachment as it is
            }
        }
    }
}
