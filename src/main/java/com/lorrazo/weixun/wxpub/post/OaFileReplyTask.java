/*
 * Posts a reply to an item through a CtUrlDataLoader. Once the loader reports success, it bumps
 * data-update counters and sends a command url to the task's urlExecListener. sendReply builds the
 * request, and ReplyDataListener calls back into onPosted.
 */
package com.lorrazo.weixun.wxpub.post;

import android.app.Activity;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtUrlDataLoader;

import java.util.HashMap;
import java.util.Map;

public final class OaFileReplyTask extends BasePoster {
    public OaFileReplyTask(Activity activity) {
        super(activity);
    }

    @Override
    public final String getUrl() {
        return new StringBuilder(String.valueOf(UserApp.getBaseUrl())).append("ctuser.nx?action=sendOaFileReplyMsg").toString();
    }

    @Override
    protected final void fillParams(Map<String, Object> params) {
        super.fillParams(params);
    }

    @Override
    protected final void onPosted() {
        // The second counter is kept per user, so user 42 bumps WXBBS_42.
        UserApp.getApp().incDataUpdateCounter("WXBBS");
        UserApp.getApp().incDataUpdateCounter("WXBBS_" + UserApp.getApp().getUserId());
        super.onPosted();
        if (urlExecListener != null) {
            // This runs only after the base onPosted has finished, and no view is passed with the
            // url.
            urlExecListener.doExecUrl(activity, null, "cmd://doReplyMsgPubbed/");
        }
    }

    public final void sendReply(String content, String item) {
        CtUrlDataLoader loader = new CtUrlDataLoader();
        loader.setCtDataEvt(new ReplyDataListener(this));
        loader.custDataUrl = getUrl();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("itemId", item);
        params.put("content", content);
        // The user id is turned into a string by concatenation, because the params map is sent as
        // posted form values.
        params.put("userId", UserApp.getApp().getUserId() + "");
        loader.postParams = params;
        loader.init(this.activity, 1);
        loader.loadData();
    }
}
