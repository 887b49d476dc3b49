/*
 * Click handler that opens the extended publish activity's subject popup each time the attached
 * view is tapped.
 */
package com.lorrazo.weixun.wxpub;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

import java.util.Map;

/**
 * Loader callback for the extended publish screen. Cancellation shows a toast and errors show an
 * alert with the message. A successful load turns the returned rows into subject names, and the
 * subject picker is then built.
 */
final class ExtendedPublishDataListener implements CtDataLoader.OnCtDataEvent {
	final WxExtendedOPublishActivity activity;

	ExtendedPublishDataListener(WxExtendedOPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterFetchData() {
	}

	@Override
	public void onDataCanceled() {
		UserApp.showAppToast("获取数据操作中止");
	}

	@Override
	public void onDataError(String errMsg) {
		UserApp.showAlert(activity, "获取数据操作出错", "错误：" + errMsg);
	}

	@Override
	public void onDataLoaded(CtDataLoader dataLoader) {
		// Without a column list no rows are parsed, but the picker is still set up with whatever
		// subjects the activity already held. New names are appended, not replaced.
		if (dataLoader.dataMap.containsKey("colNameList")) {
			activity.extraItems = DataUtils.extractRows(dataLoader.dataMap, null,
					"itemList", "colNameList");
			for(int i = 0;i<activity.extraItems.size();i++){
				activity.subjects.add(((Map)activity.extraItems.get(i)).get("COURSENAME").toString());
			}
		}
		activity.setupSubjectPicker();
	}
}
