/*
 * Broadcast receiver that turns the "pdus" extra of an incoming intent into SMS messages and
 * passes each message body to the activity given at construction. Only a RegisterActivity or
 * FindPasswordActivity receives bodies.
 */
package com.lorrazo.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

public class RegSmsReceiver extends BroadcastReceiver {

	private Activity activity;

	public RegSmsReceiver(Activity act) {
		this.activity = act;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Intents without extras or with an empty PDU array are ignored.
		if (null == intent || null == intent.getExtras()) {
			return;
		}
		Object[] pdus = (Object[]) intent.getExtras().get("pdus");
		if (null == pdus || pdus.length <= 0) {
			return;
		}
		SmsMessage[] msgs = new SmsMessage[pdus.length];
		for (int i = 0; i < pdus.length; i++) {
			msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
		}
		// One call per PDU, so a message that arrives in several parts reaches the activity as
		// several separate bodies.
		for (SmsMessage sm : msgs) {
			String content = sm.getMessageBody();
			// Any other activity type gets nothing.
			if (this.activity instanceof RegisterActivity) {
				((RegisterActivity) activity).onSmsReceived(content);
			} else if(this.activity instanceof FindPasswordActivity) {
				((FindPasswordActivity) activity).onSmsReceived(content);
			}
		}
	}
}
