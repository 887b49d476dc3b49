/*
 * Forwards each URL command raised by views of the school OA publish screen to that activity's
 * handleCommand. Its boolean result is passed back unchanged.
 */
package com.lorrazo.weixun.wxpub;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class SchoolOaUrlListener implements CtActEnvHelper.OnCtViewUrlExecEvent {
    final WxSchoolOAPublishActivity activity;
    SchoolOaUrlListener(WxSchoolOAPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean doExecUrl(Activity ctxActivity, View view, String url) {
        return this.activity.handleCommand(url);
    }
}
