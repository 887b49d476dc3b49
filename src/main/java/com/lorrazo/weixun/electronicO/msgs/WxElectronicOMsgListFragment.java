/*
 * Electronic message list screen: it creates its loader and adapter, and on attach gives the
 * adapter an ElectronicMsgItemBinder initialised with the host activity and the loader; clicks,
 * refreshes and list redraws pass straight to the base fragment.
 */
package com.lorrazo.weixun.electronicO.msgs;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.lorrazo.fragment.pglist.CtPgListFragment;
import com.lorrazo.weixun.msgview.homework.ElectronicMsgItemBinder;

public class WxElectronicOMsgListFragment extends CtPgListFragment {

    @Override
    protected final void createLoaderAndAdapter() {
        dataLoader = new ElectronicMsgListLoader();
        listAdapter = new ElectronicMsgListAdapter();
    }

    @Override
    public void onAttach(Activity activity) {
        // The casts rely on createLoaderAndAdapter having stored an ElectronicMsgListAdapter; rows
        // drawn before this stay unfilled.
        super.onAttach(activity);
        ((ElectronicMsgListAdapter) listAdapter).itemBinder = new ElectronicMsgItemBinder();
        ((ElectronicMsgListAdapter) listAdapter).itemBinder.init(activity, dataLoader);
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
