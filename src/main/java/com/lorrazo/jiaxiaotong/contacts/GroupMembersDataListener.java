/*
 * Hands a finished member load, together with its loader, straight to
 * GroupMembersActivity.showMemberList. An error shows an alert and a cancellation shows a toast.
 * The afterFetchData hook does nothing.
 */
package com.lorrazo.jiaxiaotong.contacts;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

final class GroupMembersDataListener implements CtDataLoader.OnCtDataEvent {
	final GroupMembersActivity activity;
	
	GroupMembersDataListener(GroupMembersActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDataLoaded(CtDataLoader dataLoader) {
		// All rendering happens in showMemberList.
		GroupMembersActivity.showMemberList(activity, dataLoader);
	}

	@Override
	public final void onDataError(String err) {
		// The alert has the same title as the other group listeners, with the loader's error text
		// appended after "错误：".
		UserApp.showAlert(activity, "获取群组成员出错", "错误：" + err);
	}

	@Override
	public final void onDataCanceled() {
		UserApp.showAppToast("获取群组成员操作中止");
	}

	@Override
	public final void afterFetchData() {
	}
}
