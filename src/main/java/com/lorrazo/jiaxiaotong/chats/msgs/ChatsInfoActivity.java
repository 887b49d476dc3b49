/*
 * Shows the details of a chat or chat group along with its members. On the first view refresh
 * only, it starts a second request for members: by chat when the loaded data has no group code,
 * otherwise by group. The listeners for those requests fill the member grids, and the group
 * listener writes the admin flag, adapters and activation counts back into this activity's fields.
 */
package com.lorrazo.jiaxiaotong.chats.msgs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtUrlDataActivity;
import com.lorrazo.ba.ctact.CtUrlDataLoader;
import com.lorrazo.jiaxiaotong.Res.ViewIds;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天群组详情窗口
 */
public class ChatsInfoActivity extends CtUrlDataActivity {

    /**
     * Set by the group member listener, which reads getCount back from them for the count labels.
     */
    MemberListAdapter staffAdapter;
    MemberListAdapter memberAdapter;

    private View groupMemberPanel;
    private View chatMemberPanel;
    /**
     * Ensures the member request starts only once; later refreshes just reread the group code and
     * ID.
     */
    private boolean loadPending = true;
    /**
     * Empty by default, so when the data lacks a group code the chat member path is taken and the
     * adapters get empty strings rather than null.
     */
    String groupCode = "";
    String itemId = "";
    boolean isAdmin = false;
    int activeCount = 0;
    int inactiveCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Written into the launching intent before super.onCreate runs, so the extras are already
        // present while the base class creates the activity.
        Intent i = getIntent();
        i.putExtra("layout","act_chat_info");
        i.putExtra("dataUrl","${WEBURL}/ctweixun.nx?action=chatInfo&userId=${USERID}&chatId=${INTENT[chatId]}");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void afterCtViewRefresh() {
        super.afterCtViewRefresh();
        // Both values are read only when a group code is present; otherwise the earlier values,
        // initially empty, stay.
        if (ctDataLoader.dataMap.get("群组编号")!=null) {
            groupCode= DataUtils.toText(ctDataLoader.dataMap.get("群组编号"));
            itemId = DataUtils.toText(ctDataLoader.dataMap.get("ID"));
        }
        groupMemberPanel = findViewById(ViewIds.groupMemberPanel);
        chatMemberPanel = findViewById(ViewIds.chatMemberPanel);
        if (loadPending){
            loadPending = false;
            // 无群组编号时按聊天加载成员，否则按群组加载
            if (groupCode.equals("")||groupCode.length()<=0){
                // This local loader shadows the inherited one. It posts userId and chatId and
                // caches results for 60*60*1000 = 3,600,000 ms, one hour.
                CtUrlDataLoader ctDataLoader = new CtUrlDataLoader();
                ctDataLoader.setCtDataEvt(new GroupMemberInfoListener(this));
                ctDataLoader.custDataUrl = UserApp.getBaseUrl() + "ctweixun.nx?action=chatMemberList";
                Map<String,Object> params = new HashMap<String,Object>();
                params.put("userId", Integer.toString(UserApp.getApp().getUserId()));
                params.put("chatId",getIntent().getStringExtra("chatId"));
                ctDataLoader.postParams = params;
                ctDataLoader.cacheExpireTm = 60*60*1000l;
                ctDataLoader.init(this,1);
                ctDataLoader.loadData();
                chatMemberPanel.setVisibility(View.VISIBLE);
                groupMemberPanel.setVisibility(View.GONE);
            } else {
                CtUrlDataLoader ctDataLoader = new CtUrlDataLoader();
                ctDataLoader.setCtDataEvt(new GroupMemberListListener(this));
                // The group code goes into the query string, and results are cached for the same
                // hour under their own table name.
                ctDataLoader.custDataUrl = UserApp.getBaseUrl() + "ctuser.nx?action=jxtgroupMemberList&groupId=" + groupCode + "&" + 21313;
                ctDataLoader.cacheExpireTm = 60*60*1000l;
                ctDataLoader.cacheTableName = "ct_jxt_group_memberlist";
                ctDataLoader.init(this, 12345);
                ctDataLoader.loadData();
                UserApp.getApp().putCacheString("ct_jxt_group_memberlist", "tpId=12345");
                groupMemberPanel.setVisibility(View.VISIBLE);
                chatMemberPanel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
