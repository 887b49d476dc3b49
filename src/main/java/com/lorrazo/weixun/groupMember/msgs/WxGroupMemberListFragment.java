/*
 * Paged list fragment for group members. createLoaderAndAdapter pairs a GroupMemberCache with a
 * GroupMemberMsgAdapter, and onAttach hands the adapter a ContactItemRenderer initialized with the
 * activity and the loader. The data callbacks just forward to the base class.
 */
package com.lorrazo.weixun.groupMember.msgs;

import android.app.Activity;

import com.lorrazo.fragment.pglist.CtPgListFragment;
import com.lorrazo.weixun.msgview.group.ContactItemRenderer;

public class WxGroupMemberListFragment extends CtPgListFragment {
	
    /**
     * Declared final, so a subclass cannot install another adapter type and break the cast in
     * onAttach.
     */
    @Override
    protected final void createLoaderAndAdapter() {
    	dataLoader = new GroupMemberCache();
    	listAdapter = new GroupMemberMsgAdapter();
    }
    
    @Override
    public void onAttach(Activity activity) {
    	// The casts assume createLoaderAndAdapter installed a GroupMemberMsgAdapter. The renderer is given
    	// this activity and the shared dataLoader.
    	super.onAttach(activity);    	
    	((GroupMemberMsgAdapter)listAdapter).itemRenderer = new ContactItemRenderer();
    	((GroupMemberMsgAdapter)listAdapter).itemRenderer.init(activity, dataLoader);
    	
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
