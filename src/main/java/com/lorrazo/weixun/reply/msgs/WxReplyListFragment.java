/*
 * Reply list fragment that creates WxReplyListConfig and WxReplyListAdapter in
 * createLoaderAndAdapter. On attach it installs a PostItemRenderer initialised with the activity
 * and the data loader. The remaining overrides only delegate to the base class.
 */
package com.lorrazo.weixun.reply.msgs;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.lorrazo.fragment.pglist.CtPgListFragment;
import com.lorrazo.weixun.msgview.bbs.PostItemRenderer;

public class WxReplyListFragment extends CtPgListFragment {

	@Override
	protected final void createLoaderAndAdapter() {
		dataLoader = new WxReplyListConfig();
		this.listAdapter = new WxReplyListAdapter(); 
	}

	@Override
	public void onAttach(Activity myActivity)
	{
		// super runs first so listAdapter and dataLoader exist before the binder is set.
		super.onAttach(myActivity);
		((WxReplyListAdapter)this.listAdapter).itemBinder = new PostItemRenderer();
		((WxReplyListAdapter)this.listAdapter).itemBinder.init(myActivity, this.dataLoader);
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
