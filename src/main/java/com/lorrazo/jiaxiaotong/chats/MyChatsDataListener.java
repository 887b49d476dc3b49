/*
 * On a successful load, refreshes the app's cache store first and then passes the loader to the
 * activity's static method that shows new messages. Errors, cancellation and the after-fetch hook
 * are ignored.
 */
package com.lorrazo.jiaxiaotong.chats;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

/**
 * 我的聊天数据加载完成后监听器。
 */
final class MyChatsDataListener implements CtDataLoader.OnCtDataEvent {
	final MyChatsActivity activity;

	MyChatsDataListener(MyChatsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDataLoaded(CtDataLoader ctDataLoader) {
		UserApp.getApp().getCacheStore().refresh();
		MyChatsActivity.showNewMsgs(activity, ctDataLoader);
	}

	@Override
	public final void onDataError(String errMsg) {
	}

	@Override
	public final void onDataCanceled() {
	}

	@Override
	public final void afterFetchData() {
	}
}
