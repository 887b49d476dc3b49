/*
 * School OA message list fragment that builds WxSchoolOaMsgListConfig and WxSchoolOaMsgListAdapter
 * in createLoaderAndAdapter. On attach it gives the adapter a SchoolOaMsgBinder initialised with
 * the activity and the data loader. The click, layout and load overrides only call the base class.
 */
package com.lorrazo.weixun.schoolOA.msgs;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.lorrazo.fragment.pglist.CtPgListFragment;
import com.lorrazo.weixun.msgview.schoolOA.SchoolOaMsgBinder;

public class WxSchoolOAMsgListFragment extends CtPgListFragment {

	@Override
	protected final void createLoaderAndAdapter() {
		dataLoader = new WxSchoolOaMsgListConfig();
		this.listAdapter = new WxSchoolOaMsgListAdapter(); 
	}

	@Override
	public void onAttach(Activity myActivity)
	{
		// super runs first so listAdapter and dataLoader exist before the binder is set.
		super.onAttach(myActivity);
		((WxSchoolOaMsgListAdapter)this.listAdapter).itemBinder = new SchoolOaMsgBinder();
		((WxSchoolOaMsgListAdapter)this.listAdapter).itemBinder.init(myActivity, this.dataLoader);
	}
	
	@Override
	public void onListItemClick(ListView l, final View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}
	
	@Override
	public final void initLayout() {
		super.initLayout();
	}
	
	@Override
	protected final void loadData() {
		super.loadData();
	}
	
}
