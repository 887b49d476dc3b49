/*
 * Passes each command url from the school OA reply bar to WxSchoolOaReplyFragment.handleCommand
 * and returns its answer, which is true when the url was handled there.
 */
package com.lorrazo.weixun.wxwrite;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class SchoolOaReplyUrlExecListener implements CtActEnvHelper.OnCtViewUrlExecEvent {
    final WxSchoolOaReplyFragment fragment;

    SchoolOaReplyUrlExecListener(WxSchoolOaReplyFragment f) {
        this.fragment = f;
    }

    @Override
    public final boolean doExecUrl(Activity activity, View view, String url) {
        return this.fragment.handleCommand(url);
    }
}
