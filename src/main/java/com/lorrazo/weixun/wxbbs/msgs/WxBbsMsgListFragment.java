/*
 * Forum message list screen: createLoaderAndAdapter pairs a WxBbsMsgDataCache with a
 * WxBbsMsgAdapter, and onAttach gives that adapter a PostItemRenderer initialised with the
 * activity and the same loader. The other overrides only pass through to the superclass.
 */
package com.lorrazo.weixun.wxbbs.msgs;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.lorrazo.fragment.pglist.CtPgListFragment;
import com.lorrazo.weixun.msgview.bbs.PostItemRenderer;

public class WxBbsMsgListFragment extends CtPgListFragment
{
	@Override
	protected final void createLoaderAndAdapter()
	{
		this.dataLoader = new WxBbsMsgDataCache();
        this.listAdapter = new WxBbsMsgAdapter();
	}

	@Override
	public void onAttach(final Activity activity) {
        // The casts below require listAdapter to already hold a WxBbsMsgAdapter when onAttach
        // runs.
        super.onAttach(activity);
       ((WxBbsMsgAdapter) this.listAdapter).viewBinder = new PostItemRenderer();
       ((WxBbsMsgAdapter) this.listAdapter).viewBinder.init(activity, this.dataLoader);
    }

	@Override
	public void onListItemClick(final ListView listView, final View view, final int position, final long id) {
       super.onListItemClick(listView, view, position, id);
    }

	@Override
	public final void applyTagSettings() {
       super.applyTagSettings();
    }

	@Override
	protected final void onDataLoaded() {
		super.onDataLoaded();
	}
}
