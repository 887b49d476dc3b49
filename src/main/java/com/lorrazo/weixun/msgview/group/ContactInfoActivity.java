/*
 * Shows one contact's details, loaded from the userInfo URL, and wires the phone, message and
 * add-friend controls once the view is built. onCreate records the iffriend and id extras and adds
 * the layout name and data URL template to the intent before super.onCreate runs.
 * afterCtViewRefresh attaches PhoneDialListener and SmsSendListener when the phone text exists,
 * and AddFriendListener when an iffriend value was passed; those listeners read phoneNumber and
 * resId from this activity.
 */
package com.lorrazo.weixun.msgview.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.ctact.CtUrlDataActivity;

public class ContactInfoActivity extends CtUrlDataActivity{

	/**
	 * Holds the number last read by the dial or SMS listener at click time, trimmed; both
	 * listeners overwrite it.
	 */
	String phoneNumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		ifFriend=intent.getStringExtra("iffriend");
		resId=intent.getStringExtra("id");
		intent.putExtra("layout", "act_contact_info");
		intent.putExtra("dataUrl", "${WEBURL}/ctuser.nx?action=userInfo&userId=${USERID}&resId=${INTENT[id]}&groupId=${INTENT[groupId]}");
		super.onCreate(savedInstanceState);
	}
	
	
	String resId;
	private String ifFriend;
	@Override
	public void afterCtViewRefresh() {
		super.afterCtViewRefresh();
		TextView tvphone=(TextView)CtActEnvHelper.findViewOfCtName(this, "phonem_tv");
		ImageView  callPhone = (ImageView)CtActEnvHelper.findViewOfCtName(this,"tel");
		if(tvphone!=null){
			callPhone.setOnClickListener(new PhoneDialListener(this,tvphone));
		}
		ImageView sendSms =(ImageView)CtActEnvHelper.findViewOfCtName(this, "message");
		if(tvphone!=null){
			sendSms.setOnClickListener(new SmsSendListener(this,tvphone));
		}
		// ifFriend is absent when the screen is opened through the staff branch of
		// ContactItemClickListener, so the add-friend control is then left untouched.
		if(ifFriend!=null && ifFriend.length()!=0){
			
			 final TextView addtext =(TextView)CtActEnvHelper.findViewOfCtName(this, "addfriend");
			 // Only the value 0 makes the control visible, but the listener below is attached for
			 // any numeric value; a non-numeric value makes parseInt throw NumberFormatException.
			 if(Integer.parseInt(ifFriend)==0){
					addtext.setVisibility(View.VISIBLE);
				}
				addtext.setOnClickListener(new AddFriendListener(this, addtext));
		}
		
	
	}
	@Override
	public void onCtUrlResult(String ctName, String fieldName, Object ctRootObj,
			View ctNormalView) {
		super.onCtUrlResult(ctName, fieldName, ctRootObj, ctNormalView);
		if(ctDataLoader.dataMap.size()==100){
		}
	}
	
}
