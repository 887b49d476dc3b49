/*
 * URL hook that passes the view and URL to the school OA activity's handleCmdUrl and returns
 * whether it handled them.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class SchoolOAUrlHandler implements CtActEnvHelper.OnCtViewUrlExecEvent {
    final WxSchoolOAMsgListActivity activity;

    SchoolOAUrlHandler(WxSchoolOAMsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean doExecUrl(Activity act, View v, String url) {
        return activity.handleCmdUrl(v, url);
    }
}
