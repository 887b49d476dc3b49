/*
 * Contacts screen: it creates the contacts loader and adapter, then on attach gives the adapter a
 * ContactItemBinder initialised with the host activity and the loader.
 */
package com.lorrazo.weixun.contacts.msgs;

import android.app.Activity;

import com.lorrazo.fragment.pglist.CtPgListFragment;
import com.lorrazo.weixun.msgview.contacts.ContactItemBinder;

public class WxContactsListFragment extends CtPgListFragment {

    @Override
    protected final void createLoaderAndAdapter() {
        dataLoader = new ContactsListLoader();
        listAdapter = new ContactsListAdapter();
    }

    @Override
    public void onAttach(Activity activity) {
        // The casts rely on createLoaderAndAdapter having stored a ContactsListAdapter; rows drawn
        // before this stay unfilled.
        super.onAttach(activity);
        ((ContactsListAdapter) listAdapter).itemBinder = new ContactItemBinder();
        ((ContactsListAdapter) listAdapter).itemBinder.init(activity, dataLoader);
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
