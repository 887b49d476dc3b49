/*
 * Turns a list of member rows, which are maps keyed by Chinese column names, into grid cells with
 * a portrait and a name. An active member's cell shows the web portrait and a black name; any
 * other member gets the default avatar. Each portrait gets a MemberClickListener built from the
 * row's member number, the BBS_PUBLISH_ENABLED city setting and the 教师家长 value, all read when the
 * cell is bound.
 */
package com.lorrazo.jiaxiaotong.contacts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtWebImageLoader;
import com.lorrazo.jiaxiaotong.R;

import java.util.List;
import java.util.Map;

public final class MemberGridAdapter extends BaseAdapter 
{
	Context context;
	String groupId;
	private List<Map<String, Object>> members = null;
	private int imageSize = 130;
	public MemberGridAdapter(Context ctx, List<Map<String, Object>> members, String groupId)
	{
		this.context = ctx;
		this.imageSize = 0;		
		this.members =members;
		this.groupId = groupId;
	}
	
	@Override
	public final int getCount() 
	{
		// A null list reports zero cells. getView reads members without a null check, so it is not
		// reached in that case.
		return (members!=null ? members.size() : 0);
	}
	
	@Override
	public final Object getItem(int pos) 
	{
		return (members!=null ? members.get(pos) : null);
	}
	
	@Override
	public final long getItemId(int pos) 
	{
		// The id is the member number parsed as an int, so a non-numeric or null value throws
		// NumberFormatException here. The position is used only when the list is null.
		return (members!=null ? Integer.parseInt((String)members.get(pos).get("成员编号")) : pos);
	}
	
	@SuppressLint( { "ViewHolder", "InflateParams" } )
	@Override
	public final View getView(int pos, View convertView, ViewGroup vg) 
	{
		// A new view is inflated on each call and convertView is ignored, which is why the
		// ViewHolder lint warning is suppressed.
		View itemView = LayoutInflater.from(context).inflate(R.layout.item_group_member, null);
		ImageView iv_userPhoto = (ImageView) itemView.findViewById(R.id.iv_user_photo);
		TextView tv_nickName = (TextView) itemView.findViewById(R.id.tv_nick_name);
		if (imageSize > 0) {
			LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(imageSize, imageSize);
			iv_userPhoto.setLayoutParams(vlp);
		}
		iv_userPhoto.setAdjustViewBounds(true);
		iv_userPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String photoAPI = "ctuser.nx?action=getUserPortrait&userId=";
		
		String isActive = com.lorrazo.ba.core.DataUtils.toText(this.members.get(pos).get("是否激活"));
		// Example: member number "1024" gives the base URL followed by
		// ctuser.nx?action=getUserPortrait&userId=1024.
		String photoUrl = UserApp.getBaseUrl() + photoAPI + this.members.get(pos).get("成员编号");
		// Only "1" counts as active. An inactive member keeps the layout's text colour and no
		// portrait is fetched for it.
		if(isActive.equals("1")){
			CtWebImageLoader.loadImageUrlToView(context,iv_userPhoto, photoUrl);
			tv_nickName.setTextColor(Color.BLACK);
		}else{
			iv_userPhoto.setImageResource(R.drawable.default_avatar);
		}
		
		if(this.members.get(pos).get("成员名称") != null && !((String) this.members.get(pos).get("成员名称")).equals("")){
			tv_nickName.setText((String) this.members.get(pos).get("成员名称"));
		}else{
			tv_nickName.setText("(暂无)");	
		}
		
		String memberId = (String) this.members.get(pos).get("成员编号");	
		String publishEnabled = UserApp.getApp().getCityInfo("BBS_PUBLISH_ENABLED");
		String jiaozheng = (String) this.members.get(pos).get("教师家长");	
		
		// 跳转详情
		iv_userPhoto.setOnClickListener(new MemberClickListener(this, memberId,
				publishEnabled, jiaozheng));
		return itemView;
	}
}
