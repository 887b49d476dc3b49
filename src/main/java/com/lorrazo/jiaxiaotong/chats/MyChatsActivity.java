/*
 * Screen with the chat list fragment, up to two new-message entries above it, and a full-screen
 * search popup. loadNewMsgs requests the user's new messages, and showNewMsgs turns a loader's
 * reply into msgList plus per-entry type and id fields. onClick and SecondMsgClickListener read
 * those fields to mark a message read and open the screen its type selects. The "jupsh_msg" city
 * value is a shared flag: onCreate, the refresh receiver and onClick set it, and onResume clears
 * it and reloads the entries. lastSessionKey makes onResume rebind and refresh the list only when
 * the user identity or the WXCHAT update counter changes.
 */
package com.lorrazo.jiaxiaotong.chats;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.ba.ctact.CtUrlDataLoader;
import com.lorrazo.ba.lib_loader.JxtBaseLibLoader;
import com.lorrazo.fragment.CtFragmentActivity;
import com.lorrazo.fragment.pglist.CtPgListFragment;
import com.lorrazo.jiaxiaotong.R.DrawableIds;
import com.lorrazo.jiaxiaotong.R.LayoutIds;
import com.lorrazo.jiaxiaotong.R.ViewIds;
import com.lorrazo.jiaxiaotong.application.list.AchievementActivity;
import com.lorrazo.jiaxiaotong.application.list.LeaveActivity;
import com.lorrazo.jiaxiaotong.application.list.WxElectronicOMsgListActivity;
import com.lorrazo.jiaxiaotong.application.list.WxExtendedOMsgListActivity;
import com.lorrazo.jiaxiaotong.application.list.WxOtherNoticeMsgListActivity;
import com.lorrazo.jiaxiaotong.application.list.WxSchoolOAMsgListActivity;
import com.lorrazo.weixun.wxinfo.WxMsgInfoActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyChatsActivity extends CtFragmentActivity implements
		android.view.View.OnClickListener {
	/**
	 * Null until the first onResume binds it, so a "chatifcheck" refresh waits for a later resume.
	 */
	public CtPgListFragment listFragment;
	private TextView headerLeft;
	private TextView headerRight;
	InputMethodManager inputMethodManager;
	/**
	 * Built on first use and reused for later searches.
	 */
	PopupWindow searchPopup;
	EditText searchInput;
	private Handler handler;
	TextView firstMsgTitle;
	TextView secondMsgTitle;
	ImageView firstMsgIcon;
	ImageView secondMsgIcon;
	View firstMsgView;
	View secondMsgView;
	View msgDivider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_my_chats);
		// Main-thread handler, used to run ShowKeyboardRunnable 100 ms after the search popup
		// opens.
		handler = new Handler();
        headerLeft = ((TextView) findViewById(ViewIds.header_left));
        headerRight = ((TextView) findViewById(ViewIds.header_right));
		CtActEnvHelper.createCtTagUI(this, null,
				new UrlExecListener(this));
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("refreshMyChatsActivity");
		// refreshReceiver is set by its field initializer during construction, so it already
		// exists here; onDestroy unregisters it.
		registerReceiver(this.refreshReceiver, localIntentFilter);
		// Raising the flag makes the first onResume load the new-message entries.
		UserApp.getApp().putCityValue("jupsh_msg",
				"chick_jupsh");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	public final boolean handleCmdUrl(String url) {
		boolean bContinue = true;
		if (url.startsWith("act://book_")) {
			bContinue = true;
		} else if (url.startsWith("cmd://show_search/")) {
			showSearchPopup();
		} else if (url.startsWith("cmd://do_switch")) {
			showSearchPopup();
		} else
			bContinue = false;
		return bContinue;
	}

	/**
	 * Top of the window's visible frame, below any status bar; the search popup starts there.
	 */
	private int getVisibleTop() {
		Rect dRect = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(dRect);
		return dRect.top;
	}

	@SuppressLint("NewApi")
	private void showSearchPopup() {
		if (searchPopup == null) {
			View popView = this.getLayoutInflater().inflate(
					LayoutIds.search_popup, null);
			searchInput = (EditText) popView.findViewById(ViewIds.search_input);
			TextView tvSearch = (TextView) popView
					.findViewById(ViewIds.search_button);
			TextView tvCancel = (TextView) popView
					.findViewById(ViewIds.cancel_button);
			tvSearch.setOnClickListener(new SubmitClickListener(this));
			tvCancel.setOnClickListener(new DismissClickListener(this));
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int dispHeight = displayMetrics.heightPixels;
			int actTop = getVisibleTop();
			// The popup fills the display below that top, e.g. 1920 - 75 = 1845 pixels.
			int height = dispHeight - actTop;
			// The last argument makes the popup focusable so the search field can take input. The
			// transparent background and outside touch let a tap outside close it.
			searchPopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
					height, true);
			searchPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			searchPopup.setOutsideTouchable(true);
			searchPopup.setFocusable(true);
			searchInput.setOnEditorActionListener(new EditorSubmitListener(this));
		}
		// Focus is requested on every show, including reuses of the popup.
		searchInput.setFocusable(true);
		searchInput.setFocusableInTouchMode(true);
		searchInput.requestFocus();
		searchPopup.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0,
				getVisibleTop());
		// Posted so that it runs 100 ms after the popup is shown.
		handler.postDelayed (new ShowKeyboardRunnable(this), 100L);
	}

	/**
	 * Reports a "search" app event with no extra data.
	 */
	static void reportSearch() {
		UserApp.getApp().onAppEvent(UserApp.getApp(), "search", null);
	}

	@Override
	protected void onResume() {
		// The app is told of the resume before super.onResume runs.
		UserApp.getApp().onActivityResumed(this);
		super.onResume();
		
		// The "chatifcheck" info is removed only after a refresh, so it waits while the list is
		// not yet bound.
		if(UserApp.getApp().getCityInfo("chatifcheck")!=null){
		    if(listFragment!=null){
		    	listFragment.refreshData(true);
		    	UserApp.getApp().removeCityInfo("chatifcheck");
		    }
		}
		// The key combines the user identity and the WXCHAT counter, e.g. "UID=u1&DTID=3". Since
		// lastSessionKey starts empty, the first resume always binds the list.
		String curKey = "UID="+UserApp.getApp().getUserIdentity()+"&DTID="+UserApp.getApp().getDataUpdateCounter("WXCHAT");
		if (!lastSessionKey.equals(curKey)){
			lastSessionKey = curKey;
			listFragment = (CtPgListFragment) getFragmentById(ViewIds.chat_list_fragment);
			WeakReference<CtPgListFragment> ls = new WeakReference<CtPgListFragment>(listFragment);
			// Registered weakly under "Chat" so ChatsDeleteDataListener can refresh the list after
			// a delete without keeping the fragment alive.
			JxtBaseLibLoader.xlistCache.put("Chat", ls);
			listFragment.setExtraParams("type=1");
			listFragment.refreshData(true);
		}
		
		// Clearing the flag before loading means later resumes skip the reload until something
		// raises it again.
		if ("chick_jupsh".equals(UserApp.getApp().getCityInfo("jupsh_msg"))){
				UserApp.getApp().putCityValue("jupsh_msg",
					"");
			loadNewMsgs();
		}
	}
	
	private String lastSessionKey="";
	

	@Override
	protected void onPause() {
		UserApp.getApp().onActivityPaused(this);
		// The swipe popup is static, so it is closed whenever this screen pauses.
		ChatsListViewDelete.dismissPopup();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	/**
	 * showNewMsgs replaces this list with the extracted rows and checks for null before using it.
	 */
	List<Map<String, Object>> msgList=new ArrayList<Map<String,Object>>();
	private BroadcastReceiver refreshReceiver=new ChatsRefreshReceiver(this);
	
	public final void loadNewMsgs(){
		UserApp.getApp().setCacheLimit(30000L);
		CtUrlDataLoader ctLoader = new CtUrlDataLoader();
		ctLoader.setCtDataEvt(new MyChatsDataListener(this));
		ctLoader.custDataUrl = UserApp.getBaseUrl()
				+ "ctuser.nx?action=getUserNewMsgs&userId="
				+ UserApp.getApp().getUserId();
		// The URL carries the user id; cacheExpireTm is 60 * 60 * 1000 = 3,600,000.
		ctLoader.cacheExpireTm = 60 * 60 * 1000;
		ctLoader.init(this, 1);
		ctLoader.loadData();
	}
	
	/**
	 * Fields ending in 1 belong to the first entry and those ending in 2 to the second.
	 * showNewMsgs overwrites only the keys it finds, so a missing key keeps its value from an
	 * earlier reply.
	 */
	String type1,itemId1,cellViewId1,type2,itemId2,cellViewId2,bigType2,bigType1,classId2,classId1,stuId1,stuId2,resId1,resId2;
	
	/**
	 * Sends state=1 for the item, with the reply going to EmptyDataListener; a null msgId becomes
	 * the text "null" in the URL.
	 */
	public final void markMsgRead(String msgId){
		CtUrlDataLoader ctLoader = new CtUrlDataLoader();
		ctLoader.setCtDataEvt(new EmptyDataListener(this));
		ctLoader.custDataUrl = UserApp.getBaseUrl()
				+ "ctuser.nx?action=setNewMsgState&userId=" + UserApp.getApp().getUserId() + "&itemId=" + msgId + "&state=1";
		ctLoader.cacheExpireTm = 60 * 60 * 1000;
		ctLoader.init(this, 1);
		ctLoader.loadData();
	}

	// Shows the first two new messages above the chat list
	static void showNewMsgs(MyChatsActivity activity, CtDataLoader ctLoader) {
		// Without "colNameList" in the reply, msgList stays empty and all three views stay hidden.
		activity.msgList.clear();
		if (ctLoader.dataMap.containsKey("colNameList")) {
			activity.msgList = DataUtils.extractRows(ctLoader.dataMap, null, "itemList", "colNameList");
		}
		// The views are looked up again on every call.
		activity.firstMsgView = activity.findViewById(ViewIds.msg_item1);
		activity.secondMsgView = activity.findViewById(ViewIds.msg_item2);
		activity.msgDivider = activity.findViewById(ViewIds.msg_divider);
		activity.firstMsgIcon = (ImageView) activity.findViewById(ViewIds.msg_icon1);
		activity.secondMsgIcon = (ImageView) activity.findViewById(ViewIds.msg_icon2);
		activity.firstMsgTitle = (TextView) activity.findViewById(ViewIds.msg_title1);
		activity.secondMsgTitle = (TextView) activity.findViewById(ViewIds.msg_title2);
		// Everything is hidden first, then shown by entry count: one entry shows only the first
		// view, and two or more show both views and the divider.
		activity.secondMsgView.setVisibility(View.GONE);
		activity.msgDivider.setVisibility(View.GONE);
		activity.firstMsgView.setVisibility(View.GONE);
		if (activity.msgList != null) {
			if (activity.msgList.size() > 0) {
				activity.firstMsgView.setVisibility(View.VISIBLE);
				activity.firstMsgTitle.setText(activity.msgList.get(0).get("TITLE").toString());
				String content = activity.msgList.get(0).get("CONTENT").toString();
				// Parameters sit between the first "{" and the first "}" of CONTENT, so
				// "...{type=4;classid=12;stuid=7}" yields type=4, classid=12 and stuid=7. Without
				// a "{" parsing starts at the beginning, and without a "}" the substring call
				// throws.
				String[] params = content.substring(content.indexOf("{") + 1, content.indexOf("}")).split(";");
				for (int i = 0; i < params.length; i++) {
					// A part like "x=" splits into one piece and is skipped; "a=b=c" keeps key a
					// with value b.
					if (params[i].split("=").length > 1) {
						String key = params[i].split("=")[0];
						String value = params[i].split("=")[1];
						if (key.equals("type")) {
							activity.type1 = value;
						} else if (key.equals("bigtype")) {
							activity.bigType1 = value;
						} else if (key.equals("itemid")) {
							activity.itemId1 = value;
						} else if (key.equals("cellviewid")) {
							activity.cellViewId1 = value;
						} else if (key.equals("classid")) {
							activity.classId1 = value;
						} else if (key.equals("stuid")) {
							activity.stuId1 = value;
						} else if (key.equals("resid")) {
							activity.resId1 = value;
						}
					}
				}
				// type1 must have been set by this reply or an earlier one, or equals throws.
				// Types outside this chain, such as 8, keep the previous icon.
				if (activity.type1.equals("1")) {
					activity.firstMsgIcon.setImageResource(DrawableIds.icon_msg_type1);
				} else if (activity.type1.equals("2")) {
					activity.firstMsgIcon.setImageResource(DrawableIds.icon_msg_type2);
				} else if (activity.type1.equals("3")) {
					activity.firstMsgIcon.setImageResource(DrawableIds.icon_msg_type3);
				} else if (activity.type1.equals("4")) {
					activity.firstMsgIcon.setImageResource(DrawableIds.icon_electronic_msg);
				} else if (activity.type1.equals("5")) {
					activity.firstMsgIcon.setImageResource(DrawableIds.icon_extended_msg);
				} else if (activity.type1.equals("6")) {
					activity.firstMsgIcon.setImageResource(DrawableIds.icon_achievement);
				} else if (activity.type1.equals("7")) {
					activity.firstMsgIcon.setImageResource(DrawableIds.icon_other_notice);
				} else if (activity.type1.equals("9")) {
					activity.firstMsgIcon.setImageResource(DrawableIds.icon_leave);
				} else if (activity.type1.equals("10")) {
					activity.firstMsgIcon.setImageResource(DrawableIds.icon_msg_info);
				} else if (activity.type1.equals("11")) {
					activity.firstMsgIcon.setImageResource(DrawableIds.icon_school_oa);
				}
				// Taps on the first title go to onClick.
				activity.firstMsgTitle.setOnClickListener(activity);
			}
			// The second entry is parsed the same way into the fields ending in 2.
			if (activity.msgList.size() >= 2) {
				activity.msgDivider.setVisibility(View.VISIBLE);
				activity.secondMsgView.setVisibility(View.VISIBLE);
				activity.secondMsgTitle.setText(activity.msgList.get(1).get("TITLE").toString());
				String content = activity.msgList.get(1).get("CONTENT").toString();
				String[] params = content.substring(content.indexOf("{") + 1, content.indexOf("}")).split(";");
				for (int i = 0; i < params.length; i++) {
					if (params[i].split("=").length >= 2) {
						String key = params[i].split("=")[0];
						String value = params[i].split("=")[1];
						if (key.equals("type")) {
							activity.type2 = value;
						} else if (key.equals("bigtype")) {
							activity.bigType2 = value;
						} else if (key.equals("itemid")) {
							activity.itemId2 = value;
						} else if (key.equals("cellviewid")) {
							activity.cellViewId2 = value;
						} else if (key.equals("classid")) {
							activity.classId2 = value;
						} else if (key.equals("stuid")) {
							activity.stuId2 = value;
						} else if (key.equals("resid")) {
							activity.resId2 = value;
						}
					}
				}
				if (activity.type2.equals("1")) {
					activity.secondMsgIcon.setImageResource(DrawableIds.icon_msg_type1);
				} else if (activity.type2.equals("2")) {
					activity.secondMsgIcon.setImageResource(DrawableIds.icon_msg_type2);
				} else if (activity.type2.equals("3")) {
					activity.secondMsgIcon.setImageResource(DrawableIds.icon_msg_type3);
				} else if (activity.type2.equals("4")) {
					activity.secondMsgIcon.setImageResource(DrawableIds.icon_electronic_msg);
				} else if (activity.type2.equals("5")) {
					activity.secondMsgIcon.setImageResource(DrawableIds.icon_extended_msg);
				} else if (activity.type2.equals("6")) {
					activity.secondMsgIcon.setImageResource(DrawableIds.icon_achievement);
				} else if (activity.type2.equals("7")) {
					activity.secondMsgIcon.setImageResource(DrawableIds.icon_other_notice);
				} else if (activity.type2.equals("9")) {
					activity.secondMsgIcon.setImageResource(DrawableIds.icon_leave);
				} else if (activity.type2.equals("10")) {
					activity.secondMsgIcon.setImageResource(DrawableIds.icon_msg_info);
				} else if (activity.type2.equals("11")) {
					activity.secondMsgIcon.setImageResource(DrawableIds.icon_school_oa);
				}
				// SecondMsgClickListener handles taps on the second title.
				activity.secondMsgTitle.setOnClickListener(new SecondMsgClickListener(activity));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Raising the flag makes the next onResume reload the entries, for example after returning
		// from the opened screen.
		UserApp.getApp().putCityValue("jupsh_msg",
				"chick_jupsh");
		// The first entry is marked read before any navigation, for every type, including types
		// that open nothing.
		markMsgRead(itemId1);
		// Types 1, 2 and 3 open the same content page in a web view; e.g. cvId=5 and itemId=9 give
		// "...ct/viewCtcontent.nx?ctAction=View&cvId=5&itemId=9".
		if (type1.equals("1")){
			Intent intent = new Intent(MyChatsActivity.this,
					com.lorrazo.common.webview.ShowWebView.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("url", UserApp.getBaseUrl() + "ct/viewCtcontent.nx?ctAction=View&cvId="
							  + cellViewId1 + "&itemId=" + itemId1);
			MyChatsActivity.this.startActivity(intent);
		}else if (type1.equals("2")){
			Intent intent = new Intent(MyChatsActivity.this,
					com.lorrazo.common.webview.ShowWebView.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("url", UserApp.getBaseUrl() + "ct/viewCtcontent.nx?ctAction=View&cvId="
							  + cellViewId1 + "&itemId=" + itemId1);
			MyChatsActivity.this.startActivity(intent);
		}else if (type1.equals("3")){
			Intent intent = new Intent(MyChatsActivity.this,
					com.lorrazo.common.webview.ShowWebView.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("url", UserApp.getBaseUrl() + "ct/viewCtcontent.nx?ctAction=View&cvId="
							  + cellViewId1 + "&itemId=" + itemId1);
			MyChatsActivity.this.startActivity(intent);
		}else if (type1.equals("4")){
			Intent intent = new Intent(MyChatsActivity.this, WxElectronicOMsgListActivity.class);
			intent.putExtra("classId", classId1);
			intent.putExtra("stuId", stuId1);
			MyChatsActivity.this.startActivity(intent);
		}else if (type1.equals("5")){
			Intent intent = new Intent(MyChatsActivity.this, WxExtendedOMsgListActivity.class);
			intent.putExtra("classId", classId1);
			intent.putExtra("stuId", stuId1);
			MyChatsActivity.this.startActivity(intent);
		}else if (type1.equals("6")){
			Intent intent = new Intent(MyChatsActivity.this, AchievementActivity.class);
			intent.putExtra("userId", UserApp.getApp().getUserId());
			intent.putExtra("classId", classId1);
			intent.putExtra("stuId", stuId1);
			MyChatsActivity.this.startActivity(intent);
		}else if (type1.equals("7")){
			// getCityInfo must return a value here because equals is called on it. When that value
			// is "1", the literal text "null" is passed for both ids.
			if (UserApp.getApp().getCityInfo("BBS_PUBLISH_ENABLED").equals("1")){
				Intent intent = new Intent(MyChatsActivity.this, WxOtherNoticeMsgListActivity.class);
				intent.putExtra("userId", UserApp.getApp().getUserId());
				intent.putExtra("classId", "null");
				intent.putExtra("stuId", "null");
				MyChatsActivity.this.startActivity(intent);
			}else{
				Intent intent = new Intent(MyChatsActivity.this, WxOtherNoticeMsgListActivity.class);
				intent.putExtra("userId", UserApp.getApp().getUserId());
				intent.putExtra("classId", classId1);
				intent.putExtra("stuId", stuId1);
				MyChatsActivity.this.startActivity(intent);
			}
		}else if (type1.equals("9")){
			// When the same setting is "1", only the class id is passed; otherwise the student id
			// is passed too.
			if (UserApp.getApp().getCityInfo("BBS_PUBLISH_ENABLED").equals("1")){
				Intent intent = new Intent(MyChatsActivity.this, LeaveActivity.class);
				intent.putExtra("classId", classId1);
				MyChatsActivity.this.startActivity(intent);
			}else{
				Intent intent = new Intent(MyChatsActivity.this, LeaveActivity.class);
				intent.putExtra("stuId", stuId1);
				intent.putExtra("classId", classId1);
				MyChatsActivity.this.startActivity(intent);
			}
		}else if (type1.equals("10")){
			// Type 10 passes the entry's resid as itemId.
			Intent intent = new Intent(MyChatsActivity.this, WxMsgInfoActivity.class);
			intent.putExtra("userId", UserApp.getApp().getUserId());
			intent.putExtra("itemId",resId1);
			MyChatsActivity.this.startActivity(intent);
		}else if (type1.equals("11")){
			// Type 11 opens its list without extras.
			Intent intent = new Intent(MyChatsActivity.this, WxSchoolOAMsgListActivity.class);
			MyChatsActivity.this.startActivity(intent);
		}
	}
	
}
