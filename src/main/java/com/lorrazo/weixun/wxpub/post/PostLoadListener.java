/*
 * Handles the result of BasePoster.submitPost. On success it forwards to loadListener, clears the
 * per-post fields and runs onPosted. Errors become toasts, and a cancel goes to loadListener or,
 * without one, to a toast.
 */
package com.lorrazo.weixun.wxpub.post;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

final class PostLoadListener
implements CtDataLoader.OnCtDataEvent
{
    final BasePoster owner;

    PostLoadListener(BasePoster basePoster)
    {
        this.owner = basePoster;
    }

    @Override
	public final void onDataLoaded(CtDataLoader dataLoader)
    {
        if (owner.loadListener != null)
        	owner.loadListener.onDataLoaded(dataLoader);
        owner.title = null;
        owner.content = null;
        owner.contentType = 0;
        owner.uploadCount = 0;
        // Later uploads and posts from the same poster use a new session id instead of the one
        // just posted. Location and upload count are cleared so the next post starts empty.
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
        // posting. Any other message is shown unchanged.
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
