/*
 * Handles the result of BasePoster.sendHomework. Success resets the same per-post fields as
 * PostLoadListener before onPosted runs.
 */
package com.lorrazo.weixun.wxpub.post;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

final class PublishListener
        implements CtDataLoader.OnCtDataEvent
{
    final BasePoster owner;

    PublishListener(BasePoster basePoster)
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
        // Unlike the other post listeners, this one both forwards an error to loadListener and
        // shows it as an alert, so the user sees the alert even when a listener is set.
        if (owner.loadListener != null)
        	owner.loadListener.onDataError(msg);
        UserApp.showAlert(owner.activity, "发布出错", "错误：" + msg);
    }

    @Override
	public final void onDataCanceled()
    {
        if (owner.loadListener != null)
        {
        	// A cancel goes to loadListener if one is set, otherwise to a toast, never to both.
        	owner.loadListener.onDataCanceled();
        } else {
            UserApp.showAppToast("发布操作中止");
        }
    }

    @Override
	public final void afterFetchData()
    {
        if (owner.loadListener != null)
        	owner.loadListener.afterFetchData();
    }
}
