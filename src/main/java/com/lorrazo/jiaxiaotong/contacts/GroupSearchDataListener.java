/*
 * Shows the members returned by a group search: on load it fills the member list, on error it
 * shows an alert with the message, and on cancel it shows a toast.
 */
package com.lorrazo.jiaxiaotong.contacts;

import android.widget.ListView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.jiaxiaotong.res.ViewIds;

import java.util.List;
import java.util.Map;

final class GroupSearchDataListener implements CtDataLoader.OnCtDataEvent {
    final GroupSearchActivity activity;

    GroupSearchDataListener(GroupSearchActivity groupSearchActivity) {
        this.activity=groupSearchActivity;
    }

    @Override
    public void onDataLoaded(CtDataLoader dataLoader) {
        // Without colNameList the list keeps its current adapter. With it, the rows from itemList,
        // keyed by the column names, replace the previous contents through a fresh
        // ContactsAdapter.
        if (dataLoader.dataMap.containsKey("colNameList")) {
            List<Map<String, Object>> data = DataUtils.extractRows(dataLoader.dataMap, null, "itemList", "colNameList");
            ListView lv = (ListView) activity.findViewById(ViewIds.member_list);
            lv.setAdapter(new ContactsAdapter(activity, data));
        }
    }

    @Override
    public void onDataError(String message) {
        UserApp.showAlert(activity, "获取群组成员出错", "错误：" + message);
    }

    @Override
    public void onDataCanceled() {
        UserApp.showAppToast("获取群组成员操作中止");
    }

    @Override
    public void afterFetchData() {

    }
}
