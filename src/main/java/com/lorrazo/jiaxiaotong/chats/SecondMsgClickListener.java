/*
 * Opens the screen for the message whose fields the activity holds in type2, itemId2, cellViewId2,
 * classId2, stuId2 and resId2, after storing a city value and marking the item read. The type
 * string picks the target: types 1 to 3 open a web view on a content URL, 4 to 7 and 9 open
 * activities given the class and student ids, 10 opens WxMsgInfoActivity for resId2, and 11 opens
 * WxSchoolOAMsgListActivity with no extras. Any other value, such as "8", opens nothing. The
 * BBS_PUBLISH_ENABLED city setting changes which ids types 7 and 9 pass.
 */
package com.lorrazo.jiaxiaotong.chats;

import android.content.Intent;
import android.view.View;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.common.webview.ShowWebView;
import com.lorrazo.jiaxiaotong.application.list.AchievementActivity;
import com.lorrazo.jiaxiaotong.application.list.LeaveActivity;
import com.lorrazo.jiaxiaotong.application.list.WxElectronicOMsgListActivity;
import com.lorrazo.jiaxiaotong.application.list.WxExtendedOMsgListActivity;
import com.lorrazo.jiaxiaotong.application.list.WxOtherNoticeMsgListActivity;
import com.lorrazo.jiaxiaotong.application.list.WxSchoolOAMsgListActivity;
import com.lorrazo.weixun.wxinfo.WxMsgInfoActivity;

/**
 * 消息点击监听器，按消息类型打开对应页面。
 */
final class SecondMsgClickListener implements View.OnClickListener {
	/**
	 * The message fields are read when the tap happens, so the activity must set them before the
	 * click.
	 */
	final MyChatsActivity activity;

	SecondMsgClickListener(MyChatsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		UserApp.getApp().putCityValue("jupsh_msg", "chick_jupsh");
		// This runs before the type check, so the item is marked read even when its type opens
		// nothing.
		activity.markMsgRead(activity.itemId2);

		// type2 must not be null, since equals is called on it. URL example: with cellViewId2 "12"
		// and itemId2 "345", the extra is the base URL followed by
		// ct/viewCtcontent.nx?ctAction=View&cvId=12&itemId=345.
		if (activity.type2.equals("1")) {
			Intent intent = new Intent(activity,ShowWebView.class);
			// setFlags replaces any other flags with FLAG_ACTIVITY_CLEAR_TOP. If a web view is
			// already running in the task, the activities above it are closed and it is brought
			// forward. The branches for other types do not set this flag.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("url",UserApp.getBaseUrl()+"ct/viewCtcontent.nx?ctAction=View&cvId="+activity.cellViewId2+"&itemId="+activity.itemId2);
			activity.startActivity(intent);

		}else if (activity.type2.equals("2")) {
			Intent intent = new Intent(activity,ShowWebView.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("url",UserApp.getBaseUrl()+"ct/viewCtcontent.nx?ctAction=View&cvId="+activity.cellViewId2+"&itemId="+activity.itemId2);
			activity.startActivity(intent);

		}else if (activity.type2.equals("3")) {
			Intent intent = new Intent(activity,ShowWebView.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("url",UserApp.getBaseUrl()+"ct/viewCtcontent.nx?ctAction=View&cvId="+activity.cellViewId2+"&itemId="+activity.itemId2);
			activity.startActivity(intent);
			
			
		}else if (activity.type2.equals("4")) {
			Intent intent = new Intent(activity,WxElectronicOMsgListActivity.class);
			intent.putExtra("classId", activity.classId2);
			intent.putExtra("stuId", activity.stuId2);
			activity.startActivity(intent);
			
			
		}else if (activity.type2.equals("5")) {
			Intent intent = new Intent(activity,WxExtendedOMsgListActivity.class);
			intent.putExtra("classId", activity.classId2);
			intent.putExtra("stuId", activity.stuId2);
			activity.startActivity(intent);
			
		}else if (activity.type2.equals("6")) {
			Intent intent = new Intent(activity,AchievementActivity.class);
			intent.putExtra("userId",UserApp.getApp().getUserId());
			intent.putExtra("classId", activity.classId2);
			intent.putExtra("stuId", activity.stuId2);
			activity.startActivity(intent);
			
			
		}else if (activity.type2.equals("7")) {
				// When the setting is "1", the literal string "null", not a null reference, is
				// sent as both classId and stuId.
				if(UserApp.getApp().getCityInfo("BBS_PUBLISH_ENABLED").equals("1")){
					Intent intent = new Intent(activity,WxOtherNoticeMsgListActivity.class);
					intent.putExtra("userId",UserApp.getApp().getUserId());
					intent.putExtra("classId","null");
					intent.putExtra("stuId", "null");
					activity.startActivity(intent);
				} else {
					Intent intent = new Intent(activity,WxOtherNoticeMsgListActivity.class);
					intent.putExtra("userId",UserApp.getApp().getUserId());
					intent.putExtra("classId", activity.classId2);
					intent.putExtra("stuId", activity.stuId2);
					activity.startActivity(intent);
				}
			
		}else if (activity.type2.equals("9")) {
			// When the setting is "1", no stuId extra is put at all, so the receiver finds no
			// value under that key.
			if(UserApp.getApp().getCityInfo("BBS_PUBLISH_ENABLED").equals("1")){
				Intent intent = new Intent(activity,LeaveActivity.class);
				intent.putExtra("classId", activity.classId2);
				activity.startActivity(intent);
			}else{
				Intent intent = new Intent(activity,LeaveActivity.class);
				intent.putExtra("stuId", activity.stuId2);
				intent.putExtra("classId", activity.classId2);
				activity.startActivity(intent);
			}
			
		}else if (activity.type2.equals("10")) {
			Intent intent = new Intent(activity,WxMsgInfoActivity.class);
			intent.putExtra("userId",UserApp.getApp().getUserId());
			// Type 10 passes resId2, not itemId2, as the itemId extra.
			intent.putExtra("itemId",activity.resId2);
			activity.startActivity(intent);
			
		}else if (activity.type2.equals("11")) {
			Intent intent = new Intent(activity,WxSchoolOAMsgListActivity.class);
			activity.startActivity(intent);
			
		}
		
		
		
	}
}
