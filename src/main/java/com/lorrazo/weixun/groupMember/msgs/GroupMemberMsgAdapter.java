/*
 * List adapter that lets the base class build each row and then, if a contact renderer is set,
 * binds that row's data map onto the view.
 */
package com.lorrazo.weixun.groupMember.msgs;

import android.view.View;
import android.view.ViewGroup;

import com.lorrazo.fragment.pglist.PgListAdapter;
import com.lorrazo.weixun.msgview.group.ContactItemRenderer;

public final class GroupMemberMsgAdapter extends PgListAdapter {	
	public ContactItemRenderer itemRenderer = null;	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		if (itemRenderer!=null) {
			itemRenderer.bindView(getItemMap(position), v);
		}
		return v;
	}

}
