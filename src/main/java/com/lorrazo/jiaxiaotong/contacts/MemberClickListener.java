package com.lorrazo.jiaxiaotong.contacts;

import android.view.View;

import com.lorrazo.ba.core.UserApp;

final class MemberClickListener implements View.OnClickListener {
	final MemberGridAdapter adapter;
	private final String memberId;
	private final String publishEnabled;
	private final String role;
	
	MemberClickListener(MemberGridAdapter adapter, String memberId, String publishEnabled, String role) {
		this.adapter = adapter;
		this.memberId = memberId;
		this.publishEnabled = publishEnabled;
		this.role = role;
	}

	@Override
	public final void onClick(View v) {
		// Prepending "" turns the user id into a string so it can be compared with memberId, for
		// example 42 becomes "42".
		if(!memberId.equals(""+UserApp.getApp().getUserId())){
			if(publishEnabled.equals("1")){
				UserApp.gotoUrlNoView(adapter.context, "act://showUserInfo/?id="+memberId+"&groupId="+adapter.groupId);
			}else if(role.equals("教职工")){
				UserApp.gotoUrlNoView(adapter.context, "act://showUserInfo/?id="+memberId+"&groupId="+adapter.groupId);
			}
		}
	}
}
