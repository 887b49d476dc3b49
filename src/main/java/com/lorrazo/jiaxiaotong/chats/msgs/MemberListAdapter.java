/*
 * Builds the rows of a chat group's member list from maps keyed by Chinese column names, showing
 * each member's name, mute mark and avatar. Each avatar gets a click listener that opens the
 * member's details and, when muting is enabled, a long-click listener that starts the mute or
 * unmute dialog. The confirm dialogs call setMemberMuted, which posts the change to the server and
 * hands the reply to MuteDataListener. muteLabel is the shared field through which that reply
 * finds the row label to toggle.
 */
package com.lorrazo.jiaxiaotong.chats.msgs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtUrlDataLoader;
import com.lorrazo.ba.ctact.CtWebImageLoader;
import com.lorrazo.jiaxiaotong.res.DrawableIds;
import com.lorrazo.jiaxiaotong.res.LayoutIds;
import com.lorrazo.jiaxiaotong.res.ViewIds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public final class MemberListAdapter extends BaseAdapter {
	Context context;
	Activity hostActivity;
	List<Map<String, Object>> memberList = null;
	boolean muteEnabled = false;
	String chatId;
	String groupId;
	String groupType;
	TextView muteLabel;
	private int avatarSize = 0;
	
	public MemberListAdapter(Context context,
			List<Map<String, Object>> memberList, String groupType,
			boolean muteEnabled, String chatId, String groupId) {
		super();
		this.context = context;
		this.avatarSize = 0;
		this.memberList = memberList;
		// The context must be an Activity; any other context fails this cast with a
		// ClassCastException.
		this.hostActivity = (Activity) context;
		this.groupType = groupType;
		this.muteEnabled = muteEnabled;
		this.chatId = chatId;
		this.groupId = groupId;
	}

	@Override
	public final int getCount() {
		return (memberList != null ? memberList.size() : 0);
	}

	@Override
	public final Object getItem(int i) {
		return (memberList != null ? memberList.get(i) : null);
	}

	@Override
	public final long getItemId(int i) {
		// Ids come from the "成员编号" value parsed as an int, so a non-numeric id throws
		// NumberFormatException; only a null list falls back to the position.
		if (memberList != null)
			return Integer.parseInt((String) memberList.get(i).get("成员编号"));
		else
			return i;
	}

	@SuppressLint({ "ViewHolder", "InflateParams", "NewApi" })
	@Override
	public final View getView(final int position, View view, ViewGroup parent) {
		// A new row is inflated on every call instead of reusing the passed view, so each row gets
		// fresh listeners tied to its current position.
		View localView = LayoutInflater.from(context).inflate(
				LayoutIds.memberItem, null);
		ImageView userAvatar = (ImageView) localView.findViewById(ViewIds.memberAvatar);
		TextView tvUserName = (TextView) localView.findViewById(ViewIds.memberName);
		if (avatarSize > 0)
			userAvatar.setLayoutParams(new LinearLayout.LayoutParams(avatarSize,
					avatarSize));
		userAvatar.setAdjustViewBounds(true);
		userAvatar.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// A null or empty "成员名称" shows the placeholder "(暂无)".
		if (memberList.get(position).get("成员名称") != null
				&& !((String) memberList.get(position).get("成员名称")).equals(""))
			tvUserName.setText((String) memberList.get(position).get("成员名称"));
		else
			tvUserName.setText("(暂无)");
		
		final String memberId = (String) memberList.get(position).get("成员编号");
		final String userId = String.valueOf(UserApp.getApp().getUserId());
		
		// Mute marks and portraits are handled only for a non-empty groupType; groupType must not
		// be null.
		if (!groupType.equals("") || groupType.length() > 0) {
			TextView tvMute = (TextView) localView.findViewById(ViewIds.muteLabel);
			if (muteEnabled)
				userAvatar.setOnLongClickListener(
						new MuteLongClickListener(this, tvMute, userId, memberId, position));
			
			String mutedFlag = DataUtils.toText(memberList.get(position).get("是否禁言"));
			// Only the text "1" shows the "禁" mark; any other value clears it.
			if (mutedFlag.equals("1"))
				tvMute.setText("禁");
			else
				tvMute.setText("");
			
			String activeFlag = DataUtils.toText(
					memberList.get(position).get("是否激活"));
			String portraitUrl = new StringBuilder(String.valueOf(UserApp.getBaseUrl()))
					.append("ctuser.nx?action=getUserPortrait&userId=")
					.append(memberList.get(position).get("成员编号"))
					.toString();
			
			// Active members get their server portrait and black name text; others keep the
			// layout's text colour and show the inactive avatar drawable.
			if (activeFlag.equals("1")) {
				CtWebImageLoader.loadImageUrlToView(context, userAvatar, portraitUrl);
				tvUserName.setTextColor(Color.BLACK);
			} else
				userAvatar.setImageResource(DrawableIds.inactiveAvatar);
		}
		
		String role = (String) memberList.get(position).get("教师家长");
		String publishEnabled = UserApp.getApp().getCityInfo("BBS_PUBLISH_ENABLED");
		userAvatar.setOnClickListener(
				new MemberItemClickListener(this, memberId, publishEnabled, role));
		return localView;
	}

	public final void setMemberMuted(String chatId, String groupUserId,
			String flag, String userId) {
		// Sends the mute level for groupUserId to the server, with flag "1" from the mute dialog
		// and "0" from the unmute dialog; the result goes to MuteDataListener, which only toggles
		// the current muteLabel.
		CtUrlDataLoader loader = new CtUrlDataLoader();
		loader.setCtDataEvt(new MuteDataListener(this));
		loader.custDataUrl = (new StringBuilder(String.valueOf(UserApp.getBaseUrl()))
				.append("ctuser.nx?action=setGroupMemDl")
				.toString());
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("groupUserId", groupUserId);
		m.put("chatId", chatId);
		m.put("datalevel", flag);
		m.put("tk", "1437032699349");
		m.put("userId", userId);
		loader.postParams = m;
		
		loader.init(hostActivity, 1);
		loader.loadData();
	}
}
