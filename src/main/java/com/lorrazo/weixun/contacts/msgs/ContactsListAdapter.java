/*
 * Builds each contact row through the inherited adapter, then lets the ContactItemBinder, once
 * set, fill it from that position's item map.
 */
package com.lorrazo.weixun.contacts.msgs;

import android.view.View;
import android.view.ViewGroup;

import com.lorrazo.fragment.pglist.PgListAdapter;
import com.lorrazo.weixun.msgview.contacts.ContactItemBinder;

public final class ContactsListAdapter extends PgListAdapter {
    public ContactItemBinder itemBinder = null;
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        // Rows built before a binder is assigned stay unfilled.
        if ( itemBinder != null )
            itemBinder.bindView(getItemMap(position), v);
        return v;
    }
}
