/*
 * Shows the notice list for the class given by the "classId" extra. onCreate clears the
 * classId+"classn" preference and shows the publish button only when the city flag equals "1".
 * handleCommand refreshes the list or opens WxNoticePublishActivity with that classId and type
 * "class". onResume reloads the list only when the user identity or update counter has changed,
 * caching it weakly under "ClassN" and attaching ctEvent.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.lib_loader.JxtBaseLibLoader;
import com.lorrazo.fragment.CtFragmentActivity;
import com.lorrazo.fragment.pglist.CtPgListFragment;
import com.lorrazo.jiaxiaotong.application.ApplicationActivity;
import com.lorrazo.jiaxiaotong.res.LayoutIds;
import com.lorrazo.jiaxiaotong.res.ViewIds;
import com.lorrazo.weixun.wxpub.WxNoticePublishActivity;

import java.lang.ref.WeakReference;

public class WxClassNoticeMsgListActivity extends CtFragmentActivity {
	private CtPgListFragment pgListFragment;

	/**
	 * Starts empty, so the first onResume always loads the list.
	 */
	private String lastKey = "";
	CtActEnvHelper.OnCtViewUrlExecEvent ctEvent = new WxClassNoticeUrlExecListener(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.act_wx_class_notice_list);

		String classId = this.getIntent().getStringExtra("classId");

		ApplicationActivity.removePrefValue(this,classId+"classn");

		View pubButton = findViewById(ViewIds.btn_notice_pub);
		// Any value other than "1" hides the publish button.
		if(UserApp.getApp().getCityInfo("BBS_PUBLISH_ENABLED").equals("1"))
			pubButton.setVisibility(View.VISIBLE);
		else
			pubButton.setVisibility(View.GONE);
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
			// pgListFragment stays null until onResume first assigns it.
			if(pgListFragment!=null)pgListFragment.refreshData(true);
		}else if(cmdUrl.startsWith("cmd://wxnoticepub")){
			bProcessed = true;
			Intent intent = new Intent(this, WxNoticePublishActivity.class);
			Bundle bundle = new Bundle();
			// The classId is read from this activity's own Intent and passed on unchanged.
			bundle.putString("classId", this.getIntent().getStringExtra("classId"));
			bundle.putString("type", "class");
			intent.putExtras(bundle);
			startActivity(intent);
		}
		return bProcessed;
	}
	
	@Override
	protected void onResume() {
		UserApp.getApp().onActivityResumed(this);
		super.onResume();
		// The counter name has the "WXBBS_" prefix, so a change to the user's counter reloads this
		// list too.
		String key = "UID=" + UserApp.getApp().getUserIdentity() + "&DTID=" + UserApp.getApp().getDataUpdateCounter("WXBBS_" + UserApp.getApp().getUserId());
		if (!lastKey.equals(key)) {
			lastKey = key;
			// Unlike the other two list screens, this one looks up the fragment by
			// class_notice_list_fragment.
			pgListFragment =(CtPgListFragment) getFragmentById(ViewIds.class_notice_list_fragment);
			WeakReference wList = new WeakReference(pgListFragment);
			JxtBaseLibLoader.xlistCache.put("ClassN",wList);
			pgListFragment.setExtraParams("type=1");
			pgListFragment.refreshData(true);
			// ctEvent is attached only after refreshData has been called.
			pgListFragment.urlExecEvent = ctEvent;
		}
	}
	
	
	@Override
	protected void onPause() {
		UserApp.getApp().onActivityPaused(this);
		super.onPause();
	}

}
