/*
 * Handles the result of ChatPoster.uploadAttachment. On success it counts the upload, forwards to
 * postListener and, if the poster is chained, sends the voice record. Errors and cancellation go
 * to postListener or, without one, to a toast.
 */
package com.lorrazo.weixun.wxpub.post;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

final class ChatUploadListener
implements CtDataLoader.OnCtDataEvent
{
    final ChatPoster owner;
    private final int recTime;

    ChatUploadListener(ChatPoster chatPoster, int recTime)
    {
        this.owner = chatPoster;
        this.recTime = recTime;
    }

    @Override
	public final void afterFetchData()
    {
        if (owner.postListener != null)
            owner.postListener.afterFetchData();
    }

    @Override
	public final void onDataCanceled()
    {
        if (owner.postListener != null)
        {
            owner.postListener.onDataCanceled();
            return;
        }
        UserApp.showAppToast("上传语音操作中止");
    }

    @Override
	public final void onDataError(String msg)
    {
        if (owner.postListener != null)
        {
            owner.postListener.onDataError(msg);
            return;
        }
        UserApp.showAppToast("上传语音出错：" + msg);
    }

    @Override
	public final void onDataLoaded(CtDataLoader dataLoader)
    {
    	ChatPoster owner = this.owner;
    	// The count goes up before forwarding, so postListener already sees the new value.
    	owner.uploadCount++;
        if (owner.postListener != null)
            owner.postListener.onDataLoaded(dataLoader);
        if (owner.chained)
        {
            // Only contentType 4 gets the voice placeholder. Any other type keeps its content but
            // is still posted with recTime.
            if (owner.contentType == 4)
            	owner.content = "[语音]";
            owner.postRecord(recTime);
        }
    }
}
