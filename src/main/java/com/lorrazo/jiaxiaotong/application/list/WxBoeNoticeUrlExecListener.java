/*
 * Forwards each URL raised by a CtActEnvHelper view to WxBOENoticeMsgListActivity.handleCommand
 * and returns its result; the activity and view arguments are ignored.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class WxBoeNoticeUrlExecListener  implements CtActEnvHelper.OnCtViewUrlExecEvent {
	final WxBOENoticeMsgListActivity owner;

	WxBoeNoticeUrlExecListener(WxBOENoticeMsgListActivity owner) {
		this.owner = owner;
	}

	@Override
	public final boolean doExecUrl(Activity ac, View v, String url){
		return owner.handleCommand(url);
	}
}
