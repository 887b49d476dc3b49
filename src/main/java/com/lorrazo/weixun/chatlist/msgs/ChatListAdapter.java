/*
 * Builds each chat row through the inherited adapter, then adds that row's publish time once a
 * binder is set.
 */
package com.lorrazo.weixun.chatlist.msgs;

import android.view.View;
import android.view.ViewGroup;

import com.lorrazo.fragment.pglist.PgListAdapter;
import com.lorrazo.weixun.msgview.MsgItemBinder;

public final class ChatListAdapter extends PgListAdapter {
    public MsgItemBinder itemBinder = null;

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        // The field only gates this step; the binding itself runs through the static method.
        if ( itemBinder != null )
            MsgItemBinder.bindPublishTime(getItemMap(position), v);
        return v;
    }
}
