/*
 * List adapter that lets the base class build each row, then hands the view and that position's
 * item map to SchoolOaMsgBinder when one is set.
 */
package com.lorrazo.weixun.schoolOA.msgs;

import android.view.View;
import android.view.ViewGroup;

import com.lorrazo.fragment.pglist.PgListAdapter;
import com.lorrazo.weixun.msgview.schoolOA.SchoolOaMsgBinder;

public final class WxSchoolOaMsgListAdapter extends PgListAdapter {
	public SchoolOaMsgBinder itemBinder = null;
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View v = super.getView(position, convertView, parent);
		// Until the fragment sets a binder in onAttach, rows are returned as the base class built
		// them.
		if (itemBinder==null) return v;
		itemBinder.bindView(getItemMap(position), v);
		return v;
	}
}
