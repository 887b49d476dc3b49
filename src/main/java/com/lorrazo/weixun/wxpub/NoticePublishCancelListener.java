/*
 * Dialog button handler that only finishes the notice publish activity. It neither saves nor
 * clears anything.
 */
package com.lorrazo.weixun.wxpub;

import android.content.DialogInterface;

final class NoticePublishCancelListener implements DialogInterface.OnClickListener {
    final WxNoticePublishActivity activity;
    NoticePublishCancelListener(WxNoticePublishActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
