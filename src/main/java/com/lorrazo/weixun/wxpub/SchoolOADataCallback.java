/*
 * Receives the user-list result for WxSchoolOAPublishActivity. When the response has colNameList,
 * each extracted row whose 真实姓名 differs from the current user's real name adds that name to
 * userNames and maps name to ID in userIdMap. showUserList runs whether or not rows arrived.
 * Errors raise an alert, and cancellation raises a toast.
 */
package com.lorrazo.weixun.wxpub;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

/**
 * 数据返回回调类
 *
 */
final class SchoolOADataCallback implements CtDataLoader.OnCtDataEvent {
	final WxSchoolOAPublishActivity owner;

	SchoolOADataCallback(WxSchoolOAPublishActivity wxSchoolOAPublishActivity) {
		owner = wxSchoolOAPublishActivity;
	}

	@Override
    public final void onDataLoaded(CtDataLoader loader) {
		if (loader.dataMap.containsKey("colNameList")) {
			owner.userRows = DataUtils.extractRows(loader.dataMap, null, "itemList", "colNameList");
			// Two rows with the same name leave one userIdMap entry holding the later row's ID,
			// while userNames lists the name twice.
			for(int k=0; k<owner.userRows.size(); k++){
				if(!owner.userRows.get(k).get("真实姓名").toString().equals(UserApp.getApp().getRealName())){
					owner.userNames.add(owner.userRows.get(k).get("真实姓名").toString());
					// key = 姓名 value = id用于提交
					owner.userIdMap.put(owner.userRows.get(k).get("真实姓名").toString(),owner.userRows.get(k).get("ID").toString());
				}
			}
		}
		owner.showUserList();
    }

	@Override
    public final void afterFetchData() {

    }

	@Override
    public final void onDataError(String errMsg) {
        UserApp.showAlert(owner, "获取数据操作出错", "错误：" + errMsg);
    }

	@Override
    public final void onDataCanceled() {
        UserApp.showAppToast("获取数据操作中止");
    }
}
