/*
 * Paged list fragment that pairs WxPgListConfig with WxPgListAdapter in createLoaderAndAdapter. On
 * attach it gives the adapter a LeaveRequestBinder initialised with the activity and the data
 * loader. The click, layout and load overrides only delegate to the base class.
 */
package com.lorrazo.weixun.pgList.msgs;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.lorrazo.fragment.pglist.CtPgListFragment;
import com.lorrazo.weixun.msgview.leave.LeaveRequestBinder;

public class WxpgListFragment extends CtPgListFragment {

	@Override
	protected final void createLoaderAndAdapter() {
		dataLoader = new WxPgListConfig();
		this.listAdapter = new WxPgListAdapter(); 
	}

	@Override
	public void onAttach(Activity myActivity)
	{
		// super runs first so listAdapter and dataLoader exist before the binder is set.
		super.onAttach(myActivity);
		((WxPgListAdapter)this.listAdapter).itemBinder = new LeaveRequestBinder();
		((WxPgListAdapter)this.listAdapter).itemBinder.init(myActivity, this.dataLoader);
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
