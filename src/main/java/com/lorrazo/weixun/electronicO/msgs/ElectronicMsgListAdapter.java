/*
 * Builds each electronic message row through the inherited adapter, then has the
 * ElectronicMsgItemBinder, once set, fill it from that position's item map.
 */
package com.lorrazo.weixun.electronicO.msgs;

import android.view.View;
import android.view.ViewGroup;

import com.lorrazo.fragment.pglist.PgListAdapter;
import com.lorrazo.weixun.msgview.homework.ElectronicMsgItemBinder;

public final class ElectronicMsgListAdapter extends PgListAdapter {
    public ElectronicMsgItemBinder itemBinder = null;
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        // Without a binder the row is returned as built.
        if ( itemBinder != null )
            itemBinder.bindView(getItemMap(position), v);
        return v;
    }
}
