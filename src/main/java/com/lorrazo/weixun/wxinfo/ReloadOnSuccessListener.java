/*
 * Reacts to an async operation by clearing the application cache and asking the activity for
 * replies when the operation succeeds. Errors and cancels only show a toast.
 */
package com.lorrazo.weixun.wxinfo;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

// 通用的异步操作结果监听器：成功后清除缓存并重新载入回复列表
final class ReloadOnSuccessListener implements CtDataLoader.OnCtDataEvent {
    final WxMsgInfoActivity activity;

    /**
     * This flag is passed unchanged to loadReplies on every success.
     */
    private final boolean reloadOnSuccess;
    ReloadOnSuccessListener(WxMsgInfoActivity activity, boolean reload) {
        this.activity = activity;
        reloadOnSuccess = reload;
    }

	@Override
	public void afterFetchData() {
	}

	@Override
	public void onDataError(String errMsg) {
        UserApp.showAppToast("操作出错：" + errMsg);
	}

	@Override
	public void onDataLoaded(CtDataLoader loader) {
        // The whole application cache store is cleared, not only this screen's entries, before the
        // replies are requested.
        UserApp.getApp().getCacheStore().clear();
        activity.loadReplies(reloadOnSuccess);
	}

	@Override
	public void onDataCanceled() {
		UserApp.showAppToast("操作中止");
	}
}
