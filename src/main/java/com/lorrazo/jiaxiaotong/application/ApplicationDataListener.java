/*
 * Reports the result of a CtDataLoader fetch back to an ApplicationActivity. On success it flushes
 * the app cache store and then passes the loader to the activity's class-list handler. An error
 * raises an alert that includes the error text, and a cancel shows a toast.
 */
package com.lorrazo.jiaxiaotong.application;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

final class ApplicationDataListener implements CtDataLoader.OnCtDataEvent {
	final ApplicationActivity owner;

	ApplicationDataListener(ApplicationActivity applicationactivity) {
		owner = applicationactivity;
	}

	/**
	 * The cache store is flushed before the activity processes the newly loaded list.
	 */
	public final void onDataLoaded(CtDataLoader ctdataloader) {
		UserApp.getApp().getCacheStore().flush();
		ApplicationActivity.onClassListLoaded(owner, ctdataloader);
	}

	public final void afterFetchData() {

	}

	public final void onDataError(String s) {
		UserApp.showAlert(owner, "获取数据操作出错", "错误：" + s);
	}

	public final void onDataCanceled() {
		UserApp.showAppToast("获取数据操作中止");
	}
}
