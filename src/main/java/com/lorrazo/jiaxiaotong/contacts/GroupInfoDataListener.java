/*
 * Receives the outcome of a group data load for GroupInfoActivity. On success it reads the "名称"
 * value into the activity's groupName and rebuilds the title bar. An error shows an alert and a
 * cancellation shows a toast.
 */
package com.lorrazo.jiaxiaotong.contacts;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

final class GroupInfoDataListener implements CtDataLoader.OnCtDataEvent {
	final GroupInfoActivity activity;
	
	GroupInfoDataListener(GroupInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDataLoaded(CtDataLoader dataLoader) {
		// groupName is set before initTitleBar is called on the same activity.
		activity.groupName = com.lorrazo.ba.core.DataUtils.toText(dataLoader.dataMap.get("名称"));
		GroupInfoActivity.initTitleBar(activity);
	}

	@Override
	public final void onDataError(String err) {
		UserApp.showAlert(activity, "获取群组成员出错", "错误：" + err);
	}

	@Override
	public final void onDataCanceled() {
		UserApp.showAppToast("获取群组成员操作中止");
	}

	/**
	 * Nothing is done after a fetch, since every outcome is handled in the three callbacks above.
	 */
	@Override
	public final void afterFetchData() {
	}
}
