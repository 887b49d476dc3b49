/*
 * Dialog button handler that discards the saved draft of the main publish screen. In the
 * "fabubanjiquaninfo" preferences it nulls the title, content, attachment session id, location
 * address, both coordinates and the nine photo slots. It also empties the shared static image list
 * and finishes the activity.
 */
package com.lorrazo.weixun.wxpub;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class PublishClearDialogListener implements DialogInterface.OnClickListener {
    final WxPublishActivity activity;
    PublishClearDialogListener(WxPublishActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            SharedPreferences sp = this.activity.getSharedPreferences("fabubanjiquaninfo", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("txtTitle", null);
            editor.putString("txtContent", null);
            editor.putString("attachSessionId", null);
            editor.putString("locAddr", null);
            editor.putString("locX", null);
            editor.putString("locY", null);

            if (WxPublishActivity.selectedImages.size() != 0) {
                WxPublishActivity.selectedImages.clear();
            }

            for (int i = 0; i < 9; i++) {
                editor.putString("pic" + i, null);
            }
            // Putting null removes each key, so later reads fall back to their defaults.
            editor.commit();
        } catch (Exception err) {
            err.printStackTrace();
        }

        this.activity.finish();
    }
}
