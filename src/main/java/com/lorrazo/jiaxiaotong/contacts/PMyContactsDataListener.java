/*
 * Rebuilds a parent's contacts from a loaded contact list. It splits the rows into class groups
 * and individual contacts, stores the group count and group names on the activity, and asks the
 * activity to add each group's members.
 */
package com.lorrazo.jiaxiaotong.contacts;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PMyContactsDataListener implements CtDataLoader.OnCtDataEvent {
    final PMyContactsActivity activity;

    PMyContactsDataListener(PMyContactsActivity myContactsActivity) {
        this.activity=myContactsActivity;
    }

    @Override
    public void onDataLoaded(CtDataLoader dataLoader) {
        // These resets run before the colNameList check. Even a load without rows therefore marks
        // the first load as done and empties the app cache store and allContacts.
        activity.firstLoad = 1;
        UserApp.getApp().getCacheStore().clear();
        activity. allContacts.clear();
        if (dataLoader.dataMap.containsKey("colNameList")) {
            List<Map<String, Object>> data = DataUtils.extractRows(dataLoader.dataMap, null, "itemList", "colNameList");
            List<Map<String, Object>> groupList = new ArrayList<Map<String, Object>>();
            // Example: rows of types 7, 1, 1, 7 and 3 give two groups and two contacts, and the
            // type 3 row is dropped.
            for (int i = 0; i < data.size(); i++) {
                // type "7" rows are class groups, type "1" rows are contacts
                if (DataUtils.toText(data.get(i).get("联系人类型")).equals("7"))
                    groupList.add(data.get(i));
                if (DataUtils.toText(data.get(i).get("联系人类型")).equals("1")) {
                   activity. allContacts.add(data.get(i));

                }

            }
            activity.groupCount = groupList.size();
            // In data order, groupData gets one groupname entry per group, each followed by an
            // addGroupMembers call with that group's class number.
            for (int i = 0; i < groupList.size(); i++) {
                Map<String, String> groupTemp = new HashMap<String, String>();
                groupTemp.put("groupname", DataUtils.toText(groupList.get(i).get("联系人名称")));
                activity.groupData.add(groupTemp);
                activity.addGroupMembers(DataUtils.toText(groupList.get(i).get("班级编号")));
            }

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
