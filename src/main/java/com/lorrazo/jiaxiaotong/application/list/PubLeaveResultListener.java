/*
 * Handles the result of submitting a leave request: it shows a toast on cancel or on error, and on
 * success refreshes the cached leave list, if that list is still alive, and then closes the form.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.app.Activity;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.ba.lib_loader.JxtBaseLibLoader;
import com.lorrazo.fragment.pglist.CtPgListFragment;

import java.lang.ref.WeakReference;

final class PubLeaveResultListener implements CtDataLoader.OnCtDataEvent {
	private final Activity activity;

	PubLeaveResultListener(Activity activity) {
		this.activity = activity;
	}
	@Override
	public final void afterFetchData() {
	}
	@Override
	public final void onDataCanceled() {
		UserApp.showAppToast("提交请假操作中止");
	}
	@Override
	public final void onDataError(String error) {
		UserApp.showAppToast("提交请假失败");
	}
	@Override
	public final void onDataLoaded(CtDataLoader loader) {
		// The cache holds weak references, so a missing "LEAVE" entry and a collected fragment
		// both end up as null and skip the refresh.
		WeakReference<CtPgListFragment> list = JxtBaseLibLoader.xlistCache
				.get("LEAVE");
		CtPgListFragment fragment = list != null ? list.get() : null;
		if (fragment != null) {
			fragment.refreshData(true);
		}
		activity.finish();
	}
}
