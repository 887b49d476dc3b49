/*
 * Hands every URL the view asks to run to the chat list activity's onCmdUrl and returns its answer
 * unchanged; the calling activity and view are ignored.
 */
package com.lorrazo.jiaxiaotong.chats.msgs;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class ChatUrlExecListener implements CtActEnvHelper.OnCtViewUrlExecEvent {
    final WxChatMsgListActivity activity;

    ChatUrlExecListener(WxChatMsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean doExecUrl(Activity currentActivity,
                             View fromView,
                             String uri)
    {
        return activity.onCmdUrl(uri);
    }
}
