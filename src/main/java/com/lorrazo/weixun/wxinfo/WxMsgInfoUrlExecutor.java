/*
 * Routes command URLs from the tag UI, reply list and comment sender to
 * WxMsgInfoActivity.handleCmdUrl, ignoring the passed activity; the boolean tells whether a known
 * command was handled.
 */
package com.lorrazo.weixun.wxinfo;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class WxMsgInfoUrlExecutor implements CtActEnvHelper.OnCtViewUrlExecEvent
{
    final WxMsgInfoActivity msgInfoActivity;
    
    WxMsgInfoUrlExecutor(final WxMsgInfoActivity msgInfoActivity) {
        this.msgInfoActivity = msgInfoActivity;
    }
    
    @Override
    public final boolean doExecUrl(final Activity activity, final View view, final String url) {
        return this.msgInfoActivity.handleCmdUrl(view, url);
    }
}
