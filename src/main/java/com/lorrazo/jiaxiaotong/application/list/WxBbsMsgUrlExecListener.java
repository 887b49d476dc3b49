/*
 * Forwards each URL from a CtActEnvHelper view, together with that view, to
 * WxBbsMsgListActivity.handleCommand and returns its result.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class WxBbsMsgUrlExecListener implements CtActEnvHelper.OnCtViewUrlExecEvent {
	final WxBbsMsgListActivity owner;

	WxBbsMsgUrlExecListener(WxBbsMsgListActivity owner) {
		this.owner = owner;
	}

	@Override
	public final boolean doExecUrl(Activity ac, View v, String url){
		return owner.handleCommand(v, url);
	}
}
