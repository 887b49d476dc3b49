/*
 * List adapter whose rows come from the base adapter and are then, when a renderer is set, filled
 * from that row's data map.
 */
package com.lorrazo.weixun.extendO.msgs;

import android.view.View;
import android.view.ViewGroup;

import com.lorrazo.fragment.pglist.PgListAdapter;
import com.lorrazo.weixun.msgview.extendO.ExtendOMsgView;

public final class ExtendOMsgAdapter extends PgListAdapter {
	public ExtendOMsgView itemRenderer = null;			
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// With no renderer the row keeps whatever the base adapter put in it.
		if (itemRenderer!=null) {
			itemRenderer.bindView(getItemMap(position), v);
		}
		return v;
	}

}
