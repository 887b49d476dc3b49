/*
 * Sends messages into one chat, and fillParams adds the chatId. uploadAttachment and postRecord
 * form a voice path: when chained is set, ChatUploadListener posts the record right after the
 * upload. After success, onPosted bumps the chat counter and fires a command through
 * urlExecListener when one is set.
 */
package com.lorrazo.weixun.wxpub.post;

import android.app.Activity;
import android.net.Uri;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtUrlDataLoader;
import com.lorrazo.ba.ctact.CtWebUploader;

import java.util.HashMap;
import java.util.Map;

public final class ChatPoster
extends BasePoster
{
    /**
     * Sent as text under "chatId" with every post from this poster.
     */
    public int chatId;

    public ChatPoster(Activity host)
    {
        super(host);
    }

    @Override
	public final String getUrl()
    {
        return UserApp.getBaseUrl() + "ctweixun.nx?action=newChatMsg";
    }

    @Override
	protected final void fillParams(Map<String, Object> params)
    {
        super.fillParams(params);
        params.put("chatId", DataUtils.toText(chatId));
    }

    @Override
	protected final void onPosted()
    {
    	UserApp app = UserApp.getApp();
        app.incDataUpdateCounter("WXCHAT");
        super.onPosted();
        if (urlExecListener != null)
            urlExecListener.doExecUrl(activity, null, "cmd://doChatMsgPubbed/");
    }

    /**
     * Makes the same upload request as BasePoster.uploadFile, but the listener carries recTime so
     * that a chained upload can go straight to postRecord. An argument that is neither a String
     * nor a Uri starts nothing.
     */
    public final void uploadAttachment(Object var, int recTime)
    {
        CtWebUploader ctWebUploader = new CtWebUploader();
        ChatUploadListener ctDataEvent = new ChatUploadListener(this, recTime);
        String url = UserApp.getBaseUrl() + "attachManager.nx?action=upload&command=init_upload&sessionId=" + attachSessionId + "&useInAjax=1";
        if (var instanceof String)
            ctWebUploader.init(activity, ctDataEvent, url, null, (String)var);
        else if (var instanceof Uri)
            ctWebUploader.initUri(activity, ctDataEvent, url, null, (Uri)var);
    }

    /**
     * Works like submitPost but adds recordTime. The fixed keys still go in after fillParams, and
     * ChatLoadListener receives the result.
     */
    public final void postRecord(int recTime)
    {
        CtUrlDataLoader ctUrlDataLoader = new CtUrlDataLoader();
        ctUrlDataLoader.setCtDataEvt(new ChatLoadListener(this));
        ctUrlDataLoader.custDataUrl = getUrl();
        Map<String, Object> params = new HashMap<String, Object>();
        fillParams(params);
        params.put("recordTime", recTime);
        params.put("tk", Long.toString(System.currentTimeMillis()));
        params.put("type", "101");
        params.put("apptype", "JXT_ANDROID");
        ctUrlDataLoader.postParams = params;
        ctUrlDataLoader.init(activity, 1);
        ctUrlDataLoader.loadData();
    }
}
