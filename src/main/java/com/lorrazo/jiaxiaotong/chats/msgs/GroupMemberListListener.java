/*
 * Splits the group member response into staff and other members and fills the group screen. A
 * single pass over the rows finds the head teacher name, sets the activity's admin flag from the
 * current user's row, and counts active and inactive members. The panels are then sized, both
 * adapters are built and stored on the activity, and the count and head teacher labels are set.
 * Errors show an alert and cancellation shows a toast.
 */
package com.lorrazo.jiaxiaotong.chats.msgs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.jiaxiaotong.Res.ViewIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class GroupMemberListListener implements CtDataLoader.OnCtDataEvent {
    final ChatsInfoActivity activity;

    GroupMemberListListener(ChatsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDataLoaded(CtDataLoader ctDataLoader) {
        // Without colNameList nothing is built and the screen stays as it is. With it, extractRows
        // builds the row maps from the itemList and colNameList keys.
        if (ctDataLoader.dataMap.containsKey("colNameList")) {
            List<Map<String, Object>> itemList = DataUtils.extractRows(ctDataLoader.dataMap, null, "itemList", "colNameList");
            List<Map<String, Object>> staffList= new ArrayList<Map<String, Object>>();
            List<Map<String, Object>> memberList = new ArrayList<Map<String, Object>>();
            String teacherName = "";
            String userId = UserApp.getApp().getUserId() + "";
            for (int i = 0; i < itemList.size(); i++) {
                // 是否班主任 and 教师家长 are compared as text; a missing value matches neither. If
                // several rows are head teachers, the last one wins.
                if ("1".equals(DataUtils.toText(itemList.get(i).get("是否班主任")))) teacherName = (String) itemList.get(i).get("成员名称");
                // Admin status comes only from the row whose member number equals the current
                // user's ID. The flag is set inside the loop, so both adapters built afterwards
                // receive its final value.
                if (DataUtils.toText(itemList.get(i).get("成员编号")).equals(userId)){
                    if (DataUtils.toText(itemList.get(i).get("是否管理员")).equals("1")){
                        activity.isAdmin = true;
                    }
                }
                // A row whose 教师家长 value is 教职工 goes to staff. Every other row, including one with
                // no value, is a member and adds one to the active or inactive count. Example: two
                // staff rows plus members flagged 1, 1, 0 give staff 2, members 3, active 2,
                // inactive 1.
                if ("教职工".equals(DataUtils.toText(itemList.get(i).get("教师家长")))) staffList.add(itemList.get(i));
                else {
                    if (DataUtils.toText(itemList.get(i).get("是否激活")).equals("1")) {
                        activity.activeCount++;
                    } else {
                        activity.inactiveCount++;
                    }
                    memberList.add(itemList.get(i));
                }
            }
            dynamicGroup(staffList.size(), memberList.size());
            MemberListAdapter staffListAdapter = new MemberListAdapter(activity, staffList,activity.groupCode,activity.isAdmin, activity.itemId ,activity.groupCode);
            MemberListAdapter memberListAdapter = new MemberListAdapter(activity, memberList,activity.groupCode,activity.isAdmin, activity.itemId, activity.groupCode);
            GridView staffGrid = (GridView) activity.findViewById(ViewIds.staffGrid);
            GridView memberGrid = (GridView) activity.findViewById(ViewIds.memberGrid);

            // The adapters are stored before the count labels read getCount from them.
            activity.staffAdapter = staffListAdapter;
            activity.memberAdapter = memberListAdapter;
            staffGrid.setAdapter(staffListAdapter);
            memberGrid.setAdapter(memberListAdapter);

            TextView staffCount = (TextView)activity.findViewById(ViewIds.staffCountText);
            staffCount.setText(activity.staffAdapter.getCount() + "");
            UserApp userApp = UserApp.getApp();
            // In both branches the label shows 班主任_ plus the name when a head teacher was found,
            // and is hidden when none was.
            String publish = userApp.getCityInfo("BBS_PUBLISH_ENABLED");
            TextView master = (TextView)activity.findViewById(ViewIds.headTeacherText);
            if(publish.equals("1")){
                master.setVisibility(View.GONE);
                if (!teacherName.equals("")) {
                    master.setVisibility(View.VISIBLE);
                    master.setText("班主任_" + teacherName);
                } else {
                    master.setVisibility(View.GONE);
                }
            }else{
                if (!teacherName.equals("")) {
                    master.setVisibility(View.VISIBLE);
                    master.setText("班主任_" + teacherName);
                } else {
                    master.setVisibility(View.GONE);
                }
            }

            TextView memberCount = (TextView)activity.findViewById(ViewIds.memberCountText);
            memberCount.setText(activity.memberAdapter.getCount() + "");

            ((TextView)activity.findViewById(ViewIds.activeCountText)).setText("" + activity.activeCount);
            ((TextView)activity.findViewById(ViewIds.inactiveCountText)).setText("" + activity.inactiveCount);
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

    /**
     * With at most four staff, the staff panel gets a fixed height of 140 dp converted to pixels;
     * at density 2.0 that is (int)(70*2*2.0+0.5) = 280. The member panel then wraps its content.
     * An empty list hides its own panel and makes the other grid wrap its content. With zero
     * staff, both the fixed-height step and the hiding step run.
     */
    private void dynamicGroup(int staff,int member){
        View paneMember = activity.findViewById(ViewIds.memberPanel);
        View paneStaff = activity.findViewById(ViewIds.staffPanel);
        GridView gvStaff = (GridView) activity.findViewById(ViewIds.staffGrid);
        GridView gvMember = (GridView) activity.findViewById(ViewIds.memberGrid);

        if (staff<=4) {
            float scale = activity.getResources().getDisplayMetrics().density;
            int px = (int)(70 * 2 * scale + 0.5f);
            LinearLayout.LayoutParams llParam1 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px));
            LinearLayout.LayoutParams llParam2 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            paneStaff.setLayoutParams(llParam1);
            paneMember .setLayoutParams(llParam2);
        }

        if (staff==0){
            paneStaff.setVisibility(View.GONE);
            LinearLayout.LayoutParams llParam2 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            gvMember.setLayoutParams(llParam2);
        }

        if (member==0){
            paneMember.setVisibility(View.GONE);
            LinearLayout.LayoutParams llParam2 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            gvStaff.setLayoutParams(llParam2);
        }
    }

}
