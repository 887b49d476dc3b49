/*
 * Receives the server reply to a mute or unmute request; failures show a toast, and cancel and
 * fetch-end events are ignored.
 */
package com.lorrazo.jiaxiaotong.chats.msgs;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

final class MuteDataListener implements CtDataLoader.OnCtDataEvent {

	final MemberListAdapter adapter;

	MuteDataListener(MemberListAdapter adapter) {
		this.adapter = adapter;
	} 

	@Override
	public final void afterFetchData() {
	}

	@Override
	public final void onDataCanceled() {
	}

	@Override
	public final void onDataError(String error) {
		UserApp.showAppToast("操作失败");
	}

	@Override
	public final void onDataLoaded(CtDataLoader loader) {
		// The label is flipped between "禁" and empty rather than set from the requested flag.
		if (adapter.muteLabel.getText().toString().equals(""))
			adapter.muteLabel.setText("禁");
		else
			adapter.muteLabel.setText("");
	}

}
