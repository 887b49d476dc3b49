/*
 * Handles the result of ChatPoster.postRecord. On success it forwards to the poster's
 * loadListener, clears the per-post fields and runs onPosted. Errors become toasts, and a cancel
 * goes to loadListener or, without one, to a toast.
 */
package com.lorrazo.weixun.wxpub.post;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

final class ChatLoadListener
implements CtDataLoader.OnCtDataEvent
{
    final ChatPoster owner;

    ChatLoadListener(ChatPoster chatPoster)
    {
        this.owner = chatPoster;
    }

    @Override
	public final void onDataLoaded(CtDataLoader dataLoader)
    {
    	ChatPoster owner = this.owner;
        if (owner.loadListener != null)
            owner.loadListener.onDataLoaded(dataLoader);
        // The reset comes after forwarding, so loadListener still sees the title and content that
        // were sent. chatId, groupId and the other routing fields keep their values for the next
        // message.
        owner.title = null;
        owner.content = null;
        owner.contentType = 0;
        owner.uploadCount = 0;
        owner.attachSessionId = DataUtils.randomUuid();
        owner.attachments.clear();
        owner.address = null;
        owner.longitude = 0;
        owner.latitude = 0;
        owner.onPosted();
    }

    @Override
	public final void onDataError(String msg)
    {
        // Only this exact server message is replaced by a notice that the user is barred from
        // posting. Any other text is shown as it is.
        if ("请求执行失败：错误代码-1".equals(msg))
        {
            UserApp.showAppToast("对不起，您被禁言了！");
            return;
        }
        UserApp.showAppToast(msg);
    }

    @Override
	public final void onDataCanceled()
    {
    	ChatPoster owner = this.owner;
        if (owner.loadListener != null)
        {
            owner.loadListener.onDataCanceled();
            return;
        }
        UserApp.showAppToast("发布操作中止");
    }

    @Override
	public final void afterFetchData()
    {
        if (owner.loadListener != null)
            owner.loadListener.afterFetchData();
    }
}
