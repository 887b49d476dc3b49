/*
 * Chat list screen: it creates the chat loader and adapter, and on attach hands the adapter a
 * MsgItemBinder attached to the host activity and the loader, which turns on the per-row publish
 * time.
 */
package com.lorrazo.weixun.chatlist.msgs;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.lorrazo.fragment.pglist.CtPgListFragment;
import com.lorrazo.weixun.msgview.MsgItemBinder;

public class WxChatListFragment extends CtPgListFragment {

    @Override
    protected final void createLoaderAndAdapter() {
        dataLoader = new ChatListLoader();
        listAdapter = new ChatListAdapter();
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast relies on createLoaderAndAdapter having put a ChatListAdapter in listAdapter;
        // until this runs, rows come back without a publish time.
        super.onAttach(activity);
        ((ChatListAdapter) listAdapter).itemBinder = new MsgItemBinder();
        ((ChatListAdapter) listAdapter).itemBinder.attach(activity, dataLoader);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public final void refreshData(boolean force) {
        super.refreshData(force);
    }

    @Override
    protected final void refreshListView() {
        super.refreshListView();
    }
}
