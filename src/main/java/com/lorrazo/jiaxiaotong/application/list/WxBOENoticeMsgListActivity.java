package com.lorrazo.jiaxiaotong.application.list;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.lib_loader.JxtBaseLibLoader;
import com.lorrazo.fragment.CtFragmentActivity;
import com.lorrazo.fragment.pglist.CtPgListFragment;
import com.lorrazo.jiaxiaotong.application.ApplicationActivity;
import com.lorrazo.jiaxiaotong.res.LayoutIds;
import com.lorrazo.jiaxiaotong.res.ViewIds;

import java.lang.ref.WeakReference;

public class WxBOENoticeMsgListActivity extends CtFragmentActivity {

	private CtPgListFragment pgListFragment;
	/**
	 * Starts empty, so the first onResume always finds a changed key and loads the list.
	 */
	private String lastKey = "";
	CtActEnvHelper.OnCtViewUrlExecEvent ctEvent = new WxBoeNoticeUrlExecListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.act_wx_boe_notice_list);

		ApplicationActivity.removePrefValue(this, "boe");

		CtActEnvHelper.createCtTagUI(this,null,ctEvent);
	}
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {	
	}
	@SuppressLint("NewApi")
	public final boolean handleCommand(String cmdUrl) {
		boolean bProcessed = false;		
		if(cmdUrl.startsWith("cmd://refreshPgList/")){
			bProcessed = true;
			// pgListFragment stays null until the first onResume assigns it, hence the guard.
			if(pgListFragment!=null)pgListFragment.refreshData(true);
		}
		return bProcessed;
	}
	
	@Override
	protected void onResume() {
		UserApp.getApp().onActivityResumed(this);
		super.onResume();
		// The counter name uses the "WXBBS_" prefix with the user id, so any change to that
		// counter reloads this list too.
		String key = "UID=" + UserApp.getApp().getUserIdentity() + "&DTID=" + UserApp.getApp().getDataUpdateCounter("WXBBS_" + UserApp.getApp().getUserId());
		if (!lastKey.equals(key)) {
			lastKey = key;
			pgListFragment =(CtPgListFragment) getFragmentById(ViewIds.msg_list_fragment);
			// A weak reference lets the shared xlistCache reach the fragment without keeping it
			// alive.
			WeakReference wList = new WeakReference(pgListFragment);
			JxtBaseLibLoader.xlistCache.put("BOEN",wList);
			pgListFragment.setExtraParams("type=1");
			pgListFragment.refreshData(true);
			pgListFragment.urlExecEvent = ctEvent;
		}
	}
	
	
	@Override
	protected void onPause() {
		UserApp.getApp().onActivityPaused(this);
		super.onPause();
	}

}
