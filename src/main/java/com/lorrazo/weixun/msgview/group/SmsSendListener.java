/*
 * Opens an SMS composer addressed to the number shown in the contact's phone text. Like the dial
 * listener, it reads and trims the text at click time into the activity's shared phoneNumber, and
 * does nothing when the result is empty.
 */
package com.lorrazo.weixun.msgview.group;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

final class SmsSendListener implements View.OnClickListener {
    private final TextView textView;
    final ContactInfoActivity activity;
    SmsSendListener(ContactInfoActivity contactInfoActivity, TextView tvphone) {
        this.activity = contactInfoActivity;
        textView = tvphone;
    }

    @Override
    public final void onClick(View v) {
        activity.phoneNumber = textView.getText().toString();
        activity.phoneNumber = activity.phoneNumber.trim();
        if (activity.phoneNumber == null || activity.phoneNumber.equals("")) {
        } else {
            // The smsto: URI, for example smsto:123, addresses the message, and sms_body starts
            // the draft empty.
            Uri smsToUri = Uri.parse("smsto:" + activity.phoneNumber);
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);    
            intent.putExtra("sms_body", "");  
            activity.startActivity(intent);
        }
    }
}
