/*
 * Handles the result of BasePoster.uploadFile. Success is counted and reported to postListener or,
 * without one, to a toast, and a chained poster then sends the post. Errors and cancellation go to
 * postListener or to a toast.
 */
package com.lorrazo.weixun.wxpub.post;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

final class UploadListener
implements CtDataLoader.OnCtDataEvent
{
    final BasePoster owner;

    UploadListener(BasePoster basePoster)
    {
        this.owner = basePoster;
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
        UserApp.showAppToast("上传文件操作中止");
    }

    @Override
	public final void onDataError(String msg)
    {
        if (owner.postListener != null)
        {
        	owner.postListener.onDataError(msg);
            return;
        }
        UserApp.showAppToast("上传文件出错：" + msg);
    }

    @Override
	public final void onDataLoaded(CtDataLoader dataLoader)
    {
        owner.uploadCount++;
        if (owner.postListener != null)
        {
        	owner.postListener.onDataLoaded(dataLoader);
        } else {
            UserApp.showAppToast("上传文件成功");
        }
        if (owner.chained)
        {
            // Image and voice uploads get placeholder content before the chained post. For
            // example, contentType 2 sends "[图片]", while other types keep whatever content was
            // set.
            if (owner.contentType == 2)
            	owner.content = "[图片]";
            if (owner.contentType == 4)
            	owner.content = "[语音]";
            owner.submitPost();
        }
    }
}
