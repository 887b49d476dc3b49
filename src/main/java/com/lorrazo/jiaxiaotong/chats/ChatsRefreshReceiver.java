/*
 * On the "refreshMyChatsActivity" broadcast, raises the new-message flag and reloads the new
 * messages in the activity that registered it.
 */
package com.lorrazo.jiaxiaotong.chats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorrazo.ba.core.UserApp;

final class ChatsRefreshReceiver extends BroadcastReceiver {
	final MyChatsActivity activity;

	ChatsRefreshReceiver(MyChatsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("refreshMyChatsActivity")) {
			// The flag stays set, so the activity's next onResume clears it and loads again.
			UserApp.getApp().putCityValue(
					"jupsh_msg",
					"chick_jupsh");
			activity.loadNewMsgs();
		}
	}
}
