/*
 * Confirmation handler that deletes attachment "0" under the current session id and blanks the
 * attachment name text. It also restores the placeholder icon, so the next long press chooses a
 * file again.
 */
package com.lorrazo.weixun.wxpub;

import android.content.DialogInterface;
import android.widget.TextView;

import com.lorrazo.weixun.WxResourceIds;

final class SchoolOaDeleteAttachListener implements DialogInterface.OnClickListener {
    private final TextView textView;
    final SchoolOaAttachLongClickListener parent;
    SchoolOaDeleteAttachListener(SchoolOaAttachLongClickListener parent, TextView textView) {
        this.parent = parent;
        this.textView = textView;
    }

    public void onClick(DialogInterface dialog, int which) {
        String attachSessionId = WxSchoolOAPublishActivity.publishData.attachSessionId;
        WxSchoolOAPublishActivity.publishData.deleteAttachment(attachSessionId, "0");
        textView.setText("");
        parent.activity.attachIcon.setImageResource(WxResourceIds.WxDrawableIds.noAttachment);
    }
}
