/*
 * URL hook that passes each URL from the list view to the notice activity's handleListCommand and
 * returns that result as the handled flag, ignoring the activity and view arguments.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class OtherNoticeUrlHandler implements CtActEnvHelper.OnCtViewUrlExecEvent {
    final WxOtherNoticeMsgListActivity activity;

    OtherNoticeUrlHandler(WxOtherNoticeMsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean doExecUrl(Activity act, View v, String url) {

        return activity.handleListCommand(url);
    }
}
