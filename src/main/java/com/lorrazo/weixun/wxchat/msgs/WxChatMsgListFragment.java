/*
 * Chat message screen: pairs a WxChatMsgData loader with a WxChatMsgAdapter, gives the adapter a
 * MsgItemBinder in onAttach, routes pull gestures through WxChatMsgRefreshListener, and lets the
 * page tag override the left and right row layouts. After each load it stops the list's loading
 * indicator and jumps to the last row.
 */
package com.lorrazo.weixun.wxchat.msgs;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.fragment.pglist.CtPgListFragment;
import com.lorrazo.weixun.msgview.MsgItemBinder;

public class WxChatMsgListFragment extends CtPgListFragment
{
    @Override
    protected final void createLoaderAndAdapter() {
        this.dataLoader = new WxChatMsgData();
        this.listAdapter = new WxChatMsgAdapter();
    }
    
    @Override
    public void onAttach(final Activity activity) {
        // The casts below require listAdapter to already hold a WxChatMsgAdapter when onAttach
        // runs.
        super.onAttach(activity);
        ((WxChatMsgAdapter)this.listAdapter).viewBinder = new MsgItemBinder();
        ((WxChatMsgAdapter)this.listAdapter).viewBinder.attach(activity, this.dataLoader);
    }
    
    @Override
    protected final void initListViewListener() {
        // The list's pull callbacks go to WxChatMsgRefreshListener, which calls loadMoreData and
        // refreshData on this fragment.
        this.listView.setRefreshListener(new WxChatMsgRefreshListener(this));
    }
    
    @Override
    public void onListItemClick(final ListView listView, final View view, final int position, final long id) {
        super.onListItemClick(listView, view, position, id);
    }
    
    @Override
    public final void applyTagSettings() {
        super.applyTagSettings();
        final WxChatMsgAdapter wxChatMsgAdapter = (WxChatMsgAdapter)this.listAdapter;
        final String pageListTag = this.getTag();
        final String leftLayoutName = CtActEnvHelper.getTagStringValue(pageListTag, "item_layout_left");
        if (leftLayoutName != null && leftLayoutName.length() > 0) {
            wxChatMsgAdapter.leftLayoutId = AppUrlManager.getAndroidResourceIdOfURL("res://layout/" + leftLayoutName);
        }
        final String rightLayoutName = CtActEnvHelper.getTagStringValue(pageListTag, "item_layout_right");
        if (rightLayoutName != null && rightLayoutName.length() > 0) {
            wxChatMsgAdapter.rightLayoutId = AppUrlManager.getAndroidResourceIdOfURL("res://layout/" + rightLayoutName);
        }
    }
    
    @Override
    protected final void onDataLoaded() {
        super.onDataLoaded();
        // Selects the last adapter position; with the adapter's reversed getItem, that row shows
        // itemList[0].
        this.listView.stopLoading(true);
        this.listView.setSelection(this.listAdapter.getCount() - 1);
    }
}
