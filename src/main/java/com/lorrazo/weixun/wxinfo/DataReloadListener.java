/*
 * Handles the result of an async reload of the message screen. On success it binds the main info
 * view first and then refreshes the replies. An error or a cancel only shows a toast, and the
 * error toast carries the loader's message.
 */
package com.lorrazo.weixun.wxinfo;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

// 刷新主消息视图，并重新载入回复列表
final class DataReloadListener implements CtDataLoader.OnCtDataEvent {
    final WxMsgInfoActivity activity;

    DataReloadListener(WxMsgInfoActivity activity) {
        this.activity = activity;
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
        activity.bindInfoView();
        activity.refreshReplies();
	}

	@Override
	public void onDataCanceled() {
		UserApp.showAppToast("操作中止");
	}
}
