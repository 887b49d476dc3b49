/*
 * Forwards every command url from the reply bar's CtActEnvHelper UI to
 * WxReplyFragment.handleCommand, and passes back its boolean unchanged: true for the commands it
 * handles.
 */
package com.lorrazo.weixun.wxwrite;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class ReplyUrlExecListener implements CtActEnvHelper.OnCtViewUrlExecEvent {
    final WxReplyFragment fragment;

    ReplyUrlExecListener(WxReplyFragment wxReplyFragment) {
        this.fragment = wxReplyFragment;
    }

    @Override
    public final boolean doExecUrl(Activity activity, View view, String url) {
        return this.fragment.handleCommand(url);
    }
}
