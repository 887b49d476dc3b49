/*
 * Feeds a list view with one row per member map. getView inflates the member row, loads the
 * portrait from the server by the member's "成员编号", and fills in the name and remark. Each row gets
 * a ContactsClickListener that decides on tap whether to open ContactInfoActivity. The adapter
 * keeps the caller's list by reference, so later changes show once the list is redrawn.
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

public class ContactsAdapter extends BaseAdapter {
	/**
	 * Left package-visible so ContactsClickListener can start activities through its adapter
	 * field.
	 */
	Context context = null;
	private List<Map<String, Object>> members = null;

	public ContactsAdapter(Context context, List<Map<String, Object>> members) {
		this.context = context;
		this.members = members;
	}

	public int getCount() {
		// A null list reads as zero rows.
		return (members != null) ? members.size() : 0;
	}

	public Object getItem(int position) {
		return (members != null) ? members.get(position) : null;
	}

	public long getItemId(int position) {
		// The row id is the member's "成员编号" parsed as a decimal int, so "1024" gives 1024; text
		// that is not a decimal integer throws NumberFormatException.
		return members != null ? Integer.parseInt((String) members.get(position).get("成员编号")) : position;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// A fresh row is inflated on every call; the passed-in view is replaced, not reused.
		view = layoutInflater.inflate(LayoutIds.member_item, null);
		ImageView portrait = (ImageView) view.findViewById(ViewIds.member_portrait);
		portrait.setAdjustViewBounds(true);// 保持图片的长宽比
		portrait.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String url = UserApp.getBaseUrl() + "ctuser.nx?action=getUserPortrait&userId=" + members.get(position).get("成员编号");
		CtWebImageLoader.loadImageUrlToView(context, portrait, url);
		TextView name = (TextView) view.findViewById(ViewIds.member_name);
		// A missing or empty "成员名称" shows the "(暂无)" placeholder instead.
		if (members.get(position).get("成员名称") != null && !((String) members.get(position).get("成员名称")).equals("")){
			name.setText((String) members.get(position).get("成员名称"));
		}else{
			name.setText("(暂无)");
		}
		
		TextView bz = (TextView) view.findViewById(ViewIds.member_remark);
		if (members.get(position).get("备注") != null && !((String) members.get(position).get("备注")).equals("")){
			bz.setText((String) members.get(position).get("备注"));
		}else{
			bz.setText("");
		}
		//点击进人员详情
		String memberId = (String) members.get(position).get("成员编号");
		String jiaShi = (String) members.get(position).get("教师家长");
		String bbsEnabled = UserApp.getApp().getCityInfo("BBS_PUBLISH_ENABLED");

		view.setOnClickListener(new ContactsClickListener(this, bbsEnabled, memberId, jiaShi));

		return view;
	}

}
