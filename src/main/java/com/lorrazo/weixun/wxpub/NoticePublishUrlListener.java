/*
 * Forwards each URL command raised by views of the notice publish screen to that activity's
 * handleCommand. Its boolean result is passed back unchanged to the helper.
 */
package com.lorrazo.weixun.wxpub;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class NoticePublishUrlListener implements CtActEnvHelper.OnCtViewUrlExecEvent {
    final WxNoticePublishActivity activity;
    NoticePublishUrlListener(WxNoticePublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean doExecUrl(Activity ctxActivity, View view, String url) {
        return this.activity.handleCommand(url);
    }
}
