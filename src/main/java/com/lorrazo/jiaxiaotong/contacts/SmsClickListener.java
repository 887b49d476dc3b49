/*
 * Opens an SMS compose screen addressed to the number shown in a text view, with an empty body.
 * Like CallClickListener, it first stores the trimmed text in the activity's contactId field.
 */
package com.lorrazo.jiaxiaotong.contacts;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

final class SmsClickListener implements View.OnClickListener {
	final ContactInfoActivity activity;
	private final TextView textView;
	
	SmsClickListener(ContactInfoActivity activity, TextView textView) {
		this.activity = activity;
		this.textView = textView;
	}

	@Override
	public final void onClick(View v) {
		activity.contactId = this.textView.getText().toString();
		activity.contactId = activity.contactId.trim();
		// Blank or whitespace-only text does nothing, so no "smsto:" intent is sent without a
		// number.
		if ((activity.contactId != null) && (!activity.contactId.equals(""))) {
			Intent intent = new Intent("android.intent.action.SENDTO",
					Uri.parse("smsto:" + activity.contactId));
			intent.putExtra("sms_body", "");
			activity.startActivity(intent);
		}
	}
}
