/*
 * Handles post results for an AttachmentPoster. Success is forwarded to loadListener and then
 * onPosted runs, with no fields reset. Errors always show a toast and are never forwarded, and a
 * cancel goes to loadListener or, without one, to a toast.
 */
package com.lorrazo.weixun.wxpub.post;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

final class PostListener
implements CtDataLoader.OnCtDataEvent
{
    final AttachmentPoster poster;

    PostListener(AttachmentPoster attachmentPoster)
    {
        this.poster = attachmentPoster;
    }

    @Override
	public final void onDataLoaded(CtDataLoader dataLoader)
    {
        if (poster.loadListener != null)
        {
        	poster.loadListener.onDataLoaded(dataLoader);
        }
        poster.onPosted();
    }

    @Override
	public final void onDataError(String msg)
    {
        UserApp.showAppToast(msg);
    }

    @Override
	public final void onDataCanceled()
    {
        if (poster.loadListener != null)
        {
        	poster.loadListener.onDataCanceled();
            return;
        }
        UserApp.showAppToast("发布操作中止");
    }

    @Override
	public final void afterFetchData()
    {
        if (poster.loadListener != null)
            poster.loadListener.afterFetchData();
    }
}
