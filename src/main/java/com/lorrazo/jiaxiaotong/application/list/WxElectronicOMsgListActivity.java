/*
 * Shows the electronic message list with a status filter. onCreate clears a per-class badge
 * preference, builds the three filter labels and their popup, and registers urlExecEvent for the
 * CT tag views. onResume looks up the list fragment, caches a weak reference to it under "ELO" and
 * loads it, but only when the user identity has changed. Picking a filter item writes a "state"
 * extra into the activity's intent and refreshes the fragment, while handleCmdUrl serves the
 * refresh and read-more commands coming from the list.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.lib_loader.JxtBaseLibLoader;
import com.lorrazo.fragment.CtFragmentActivity;
import com.lorrazo.jiaxiaotong.R;
import com.lorrazo.jiaxiaotong.application.ApplicationActivity;
import com.lorrazo.jiaxiaotong.application.ItemPopupWindow;
import com.lorrazo.jiaxiaotong.application.TextListAdapter;
import com.lorrazo.weixun.electronicO.msgs.WxElectronicOMsgListFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WxElectronicOMsgListActivity extends CtFragmentActivity implements TextListAdapter.OnItemSelectListener {
	
	/**
	 * Last loaded identity in the form "UID=..."; it starts empty, so it never matches on the
	 * first onResume and the list is always loaded then.
	 */
	private String uid = "";
	private WxElectronicOMsgListFragment listFragment;
	/**
	 * Position matters: onItemSelected reads indexes 0 to 2 and maps each to a "state" value.
	 */
	private List<String> statusOptions = new ArrayList<String>();
	ItemPopupWindow statusPopup;
	TextView statusLabel;
	private TextView contentView; 
	View anchorView;
    CtActEnvHelper.OnCtViewUrlExecEvent urlExecEvent = new WxElectronicOMsgUrlExecListener(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_wx_electronic_o_msg_list);
		String classId=getIntent().getStringExtra("classId");		
		// The badge key is the class id plus "elo"; a missing extra yields "nullelo" through
		// string concatenation.
		ApplicationActivity.removePrefValue(this, classId+"elo");
		statusOptions.add("全  部");
		statusOptions.add("已完成");
		statusOptions.add("未完成");
		
		anchorView=findViewById(R.id.status_anchor);
		statusLabel=(TextView)findViewById(R.id.status_label);
		String flag=UserApp.getApp().getCityInfo("BBS_PUBLISH_ENABLED");
		// The status filter is hidden when BBS_PUBLISH_ENABLED is "1".
		if(flag.equals("1")) {
			statusLabel.setVisibility(View.GONE);
		}else{
			statusLabel.setVisibility(View.VISIBLE);
		}		
		statusLabel.setText(statusOptions.get(0));
		statusLabel.setOnClickListener(new WxElectronicOMsgClickListener(this));		
		statusPopup=new ItemPopupWindow(this);
		statusPopup.setItems(statusOptions);
		statusPopup.setOnItemSelectListener(this);
	
		// Registers urlExecEvent as the URL handler for the CT tag views built for this activity.
		CtActEnvHelper.createCtTagUI(this, null, urlExecEvent);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	
	@SuppressLint("NewApi") 
	public final boolean handleCmdUrl(View sender,final String cmdUrl) {

		if (cmdUrl.startsWith("cmd://refreshPgList/")) {
			if(listFragment!=null)
				listFragment.refreshData(true);
    		return true;
		}else if (cmdUrl.startsWith("cmd://readmore/")) {
			int id=DataUtils.IntParser.toInt(NetUtil.getUrlParam(cmdUrl, "itemid"));
			TextView showMoreView = (TextView)CtActEnvHelper.findViewByTag(sender, "cmd://readmore/?itemid="+id);
			String flag=UserApp.getApp().getCityInfo("BBS_PUBLISH_ENABLED");
				if(flag.equals("1")) { 
					contentView=(TextView)CtActEnvHelper.findViewByTag(sender, "id="+id);
				}else{
					contentView= (TextView)CtActEnvHelper.findViewByTag(sender, "id="+id); 
				}
			
			// Decides by the label's current text: expanding removes the ellipsis and allows 100
			// lines, while collapsing goes back to 8 lines ending in an ellipsis.
			if(showMoreView.getText().equals("显示更多")) {			
				showMoreView.setText("收起");
				contentView.setEllipsize(null);
				contentView.setMaxLines(100);				
			}else{			
				showMoreView.setText("显示更多");
				contentView.setMaxLines(8);
				contentView.setEllipsize(TextUtils.TruncateAt.END);				
			}
			
			return true;
		}

		return false;
	}

	@Override
	protected void onResume() {
		UserApp.getApp().onActivityResumed(this);
		super.onResume();
		String nuid =  "UID=" + UserApp.getApp().getUserIdentity();
		if (!uid.equals(nuid)) {//用户已经切换时，则重新加载
			uid = nuid;
			// The fragment is fetched here and not in onCreate, so listFragment stays null until
			// the first resume.
			listFragment = (WxElectronicOMsgListFragment) getFragmentById(R.id.msg_list_fragment);
			WeakReference<WxElectronicOMsgListFragment> listRef = new WeakReference<WxElectronicOMsgListFragment>(listFragment);
			// A weak reference lets other code find this list under "ELO" without keeping the
			// fragment alive.
			JxtBaseLibLoader.xlistCache.put("ELO", listRef);
			listFragment.setExtraParams("type=1");
			listFragment.refreshData(true);
			listFragment.urlExecEvent = urlExecEvent;
		}		
		
	}

	@Override
	protected void onPause() {
		UserApp.getApp().onActivityPaused(this);
		super.onPause();
		
	}	
		
	/** The status label's tap: opens the status filter under its anchor, whose choice reloads the list. */
	void reloadList() {
		// Sizes the popup to the anchor's current width before dropping it down below the anchor.
		statusPopup.setWidth(anchorView.getWidth());
		statusPopup.showAsDropDown(anchorView);
	}
	
	@Override
	public final void onItemSelected(int index) {
		if (index>=0 && index<=statusOptions.size()) {
			statusLabel.setText(statusOptions.get(index));
		}
		// 已完成对应 state=2，未完成对应 state=1
		String	condition="";
		Intent	mIntent=getIntent();
		if (index==0) {
			  mIntent.putExtra("state", condition);	
			  listFragment.refreshData(true);
		}else if(index==1){
			  condition="2";
			  mIntent.putExtra("state", condition);	
			  listFragment.refreshData(true);
		}else if(index==2){
			condition="1";
			  mIntent.putExtra("state", condition);				
			  listFragment.refreshData(true);								
		}
	}
	
	
}
