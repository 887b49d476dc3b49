/*
 * Handles the chat member response. When it contains itemList, the rows become maps in a member
 * adapter built from the activity's group code, admin flag and item ID, and that adapter is set on
 * the chat member grid. Without itemList the grid is left unchanged. Errors show an alert and
 * cancellation shows a toast.
 */
package com.lorrazo.jiaxiaotong.chats.msgs;

import android.widget.GridView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.jiaxiaotong.Res.ViewIds;

import java.util.List;
import java.util.Map;

final class GroupMemberInfoListener implements CtDataLoader.OnCtDataEvent {
    final ChatsInfoActivity activity;

    GroupMemberInfoListener(ChatsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDataLoaded(CtDataLoader ctDataLoader) {
        if (ctDataLoader.dataMap.containsKey("itemList")) {
            List<Map<String, Object>> itemList = DataUtils.rowsToMaps((List) ctDataLoader.dataMap.get("itemList"));

            // The group code fills two parameters; the activity only starts this request when that
            // code is empty.
            MemberListAdapter adapter = new MemberListAdapter(activity, itemList, activity.groupCode, activity.isAdmin, activity.itemId, activity.groupCode);
            GridView gv = (GridView) activity.findViewById(ViewIds.chatMemberGrid);
            gv.setAdapter(adapter);

        }
    }

    @Override
    public final void onDataError(String errMsg) {
        UserApp.showAlert(activity, "获取群组成员出错", "错误：" + errMsg);
    }

    @Override
    public final void onDataCanceled() {
        UserApp.showAppToast("获取群组成员操作中止");
    }

    @Override
    public final void afterFetchData() {
    }
}
