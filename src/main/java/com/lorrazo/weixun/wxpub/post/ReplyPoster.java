/*
 * Sends replies to the same newBbsMsg endpoint as BbsPoster with the base parameters unchanged, so
 * parentId and replyLogId travel as PID and RLID. After success it bumps the board counters and,
 * instead of showing a dialog, sends a command through urlExecListener when one is set.
 */
package com.lorrazo.weixun.wxpub.post;

import android.app.Activity;

import com.lorrazo.ba.core.UserApp;

import java.util.Map;

public final class ReplyPoster
extends BasePoster
{
    public ReplyPoster(Activity host)
    {
        super(host);
    }

    @Override
	public final String getUrl()
    {
        return UserApp.getBaseUrl() + "ctweixun.nx?action=newBbsMsg";
    }

    @Override
	protected final void fillParams(Map<String, Object> params)
    {
        super.fillParams(params);
    }

    @Override
	protected final void onPosted()
    {
        UserApp.getApp().incDataUpdateCounter("WXBBS");
        UserApp.getApp().incDataUpdateCounter("WXBBS_" + UserApp.getApp().getUserId());
        super.onPosted();
        if (urlExecListener != null)
            urlExecListener.doExecUrl(activity, null, "cmd://doReplyMsgPubbed/");
    }
}
