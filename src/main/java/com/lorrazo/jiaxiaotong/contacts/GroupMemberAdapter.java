/*
 * Follows the same row flow as ContactsAdapter, but for group contacts. Each map supplies "联系人编号"
 * for the portrait URL, row id and tap target, and "名称" for the displayed name; rows have no
 * remark. Each row gets a GroupMemberClickListener carrying the BBS_PUBLISH_ENABLED city setting
 * and the "教师家长" flag.
 */
package com.lorrazo.jiaxiaotong.contacts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtWebImageLoader;
import com.lorrazo.jiaxiaotong.res.LayoutIds;
import com.lorrazo.jiaxiaotong.res.ViewIds;

import java.util.List;
import java.util.Map;

public class GroupMemberAdapter extends BaseAdapter {
	/**
	 * Package-visible so GroupMemberClickListener can launch activities through it.
	 */
	Context context = null;
	private List<Map<String, Object>> members = null;

	public GroupMemberAdapter(Context context, List<Map<String, Object>> members) {
		this.context = context;
		this.members = members;
	}

	public int getCount() {
		return (members != null) ? members.size() : 0;
	}

	public Object getItem(int position) {
		return (members != null) ? members.get(position) : null;
	}

	public long getItemId(int position) {
		// The row id is "联系人编号" parsed as an int, so "305" gives 305; non-numeric text throws
		// NumberFormatException.
		return members != null ? Integer.parseInt((String) members.get(position).get("联系人编号")) : position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflates a new row every time rather than reusing the given view.
		view = layoutInflater.inflate(LayoutIds.contact_item, null);
		ImageView portrait = (ImageView) view.findViewById(ViewIds.contact_portrait);
		portrait.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The portrait is fetched by appending the contact number to the base URL's
		// getUserPortrait query.
		String url = UserApp.getBaseUrl() + "ctuser.nx?action=getUserPortrait&userId=" + members.get(position).get("联系人编号");
		CtWebImageLoader.loadImageUrlToView(context, portrait, url);
		TextView name = (TextView) view.findViewById(ViewIds.contact_name);
		if (members.get(position).get("名称") != null && !((String) members.get(position).get("名称")).equals("")){
			name.setText((String) members.get(position).get("名称"));
		}else{
			name.setText("(暂无)");
		}
		
		//点击进人员详情
		String memberId = (String) members.get(position).get("联系人编号");
		String jiaShi = (String) members.get(position).get("教师家长");
		// The setting is read per row, so a change applies to rows built after it.
		String bbsEnabled = UserApp.getApp().getCityInfo("BBS_PUBLISH_ENABLED");

		view.setOnClickListener(new GroupMemberClickListener(this, bbsEnabled, memberId, jiaShi));

		return view;
	}

}
