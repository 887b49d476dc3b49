/*
 * Opens the dialer for the number shown in the contact's phone text when the call icon is tapped.
 * The text is read at click time, trimmed and stored in the activity's phoneNumber. An empty
 * result does nothing; otherwise an ACTION_DIAL intent such as tel:123 fills in the dialer without
 * placing the call.
 */
package com.lorrazo.weixun.msgview.group;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

final class PhoneDialListener implements View.OnClickListener {
	private final TextView textView;
	final ContactInfoActivity activity;
	PhoneDialListener(ContactInfoActivity contactInfoActivity, TextView tvphone) {
		this.activity = contactInfoActivity;
		textView = tvphone;
	}

	@Override
	public final void onClick(View v) {
		activity.phoneNumber=textView.getText().toString();
		activity.phoneNumber=activity.phoneNumber.trim();
		if(activity.phoneNumber==null||activity.phoneNumber.equals("")){
		}else{
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:"+activity.phoneNumber));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
	}
}
