/*
 * Forwards each URL from a CtActEnvHelper view, along with that view, to
 * WxExtendedOMsgListActivity.handleCmdUrl and returns its result.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class WxExtendedOMsgUrlExecListener implements CtActEnvHelper.OnCtViewUrlExecEvent{
	final WxExtendedOMsgListActivity owner;
	WxExtendedOMsgUrlExecListener(WxExtendedOMsgListActivity owner){
		this.owner = owner;
	}
	@Override
	public final boolean doExecUrl(Activity ac, View v, String url) {
		return owner.handleCmdUrl(v, url);
	}
}
