/*
 * Handles the result of BasePoster.deleteAttachment. Success goes to postListener or, without one,
 * to a toast; errors, cancellation and the end of the fetch are ignored.
 */
package com.lorrazo.weixun.wxpub.post;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

final class DeleteListener
implements CtDataLoader.OnCtDataEvent
{
    final BasePoster owner;

    DeleteListener(BasePoster basePoster)
    {
        this.owner = basePoster;
    }

    @Override
	public final void afterFetchData()
    {
    }

    @Override
	public final void onDataCanceled()
    {
    }

    @Override
	public final void onDataError(String msg)
    {
    }

    @Override
	public final void onDataLoaded(CtDataLoader dataLoader)
    {
        if (owner.postListener != null)
        {
        	owner.postListener.onDataLoaded(dataLoader);
            return;
        }
        UserApp.showAppToast("删除成功");
    }
}
