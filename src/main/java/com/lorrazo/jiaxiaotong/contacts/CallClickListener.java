/*
 * Opens the phone dialer for the number shown in a text view when the view is clicked. The trimmed
 * text is first stored in the activity's contactId field, the same way SmsClickListener stores it.
 */
package com.lorrazo.jiaxiaotong.contacts;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

final class CallClickListener implements View.OnClickListener {
	final ContactInfoActivity activity;
	private final TextView textView;
	
	CallClickListener(ContactInfoActivity activity, TextView textView) {
		this.activity = activity;
		this.textView = textView;
	}

	@Override
	public final void onClick(View v) {
		activity.contactId = this.textView.getText().toString();
		activity.contactId = activity.contactId.trim();
		// Text that is blank or only whitespace does nothing, because "  " trims to "" and fails
		// this check.
		if ((activity.contactId != null) && (!activity.contactId.equals(""))) {
			Intent intent = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + activity.contactId));
			// The new-task flag is set on the dial intent before it is started from the activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
	}
}
