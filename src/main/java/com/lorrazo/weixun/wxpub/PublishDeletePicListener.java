/*
 * Confirm handler for removing one picture from the main publish draft. The 1-based position
 * becomes a 0-based index, used for the shared image list, the attachment id under the current
 * session and the saved preference slot. The picture views are then redrawn.
 */
package com.lorrazo.weixun.wxpub;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class PublishDeletePicListener implements DialogInterface.OnClickListener {
    final WxPublishActivity activity;
    private final int position;

    PublishDeletePicListener(WxPublishActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Removing shifts later pictures down one index. For example, deleting position 2 of 3
        // moves the third picture to index 1.
        WxPublishActivity.selectedImages.remove(position - 1);

        String attachSessionId = WxPublishActivity.pubState.attachSessionId;

        WxPublishActivity.pubState.deleteAttachment(attachSessionId, position - 1 + "");

        try {
            SharedPreferences sp = this.activity.getSharedPreferences("fabubanjiquaninfo", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            // the slots are saved as pic0..pic8: the photo at 1-based position is pic(position-1)
            editor.putString("pic" + (position - 1), null);
            editor.commit();
        } catch (Exception err) {
            err.printStackTrace();
        }

        this.activity.refreshPicViews();
    }
}
