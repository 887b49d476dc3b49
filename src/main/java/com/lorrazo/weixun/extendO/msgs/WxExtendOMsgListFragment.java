/*
 * Paged list fragment for extended messages. createLoaderAndAdapter pairs an ExtendOMsgCache
 * loader with an ExtendOMsgAdapter, and onAttach gives that adapter an ExtendOMsgView renderer set
 * up with the activity and the loader. The other overrides only forward to the base fragment.
 */
package com.lorrazo.weixun.extendO.msgs;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.lorrazo.fragment.pglist.CtPgListFragment;
import com.lorrazo.weixun.msgview.extendO.ExtendOMsgView;

public class WxExtendOMsgListFragment extends CtPgListFragment {
	
    /**
     * Declared final, so a subclass cannot install a different adapter type that would break the
     * cast in onAttach.
     */
    @Override
    protected final void createLoaderAndAdapter() {
    	dataLoader = new ExtendOMsgCache();
    	listAdapter = new ExtendOMsgAdapter();
    }
    
    @Override
    public void onAttach(Activity activity) {
    	// The casts below assume createLoaderAndAdapter installed an ExtendOMsgAdapter. The renderer gets
    	// this activity and the same dataLoader before rows are bound.
    	super.onAttach(activity);    	
    	((ExtendOMsgAdapter)listAdapter).itemRenderer = new ExtendOMsgView(); 
    	((ExtendOMsgAdapter)listAdapter).itemRenderer.init(activity, dataLoader);
	   	
    }
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
    }
    
    @Override
    public final void onDataReady() {
    	super.onDataReady();
    }
    @Override
    protected final void onDataCleared() {
    	super.onDataCleared();
    }
	
}
