/*
 * Forwards each URL from a CtActEnvHelper view, along with that view, to
 * WxElectronicOMsgListActivity.handleCmdUrl and returns its result unchanged.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class WxElectronicOMsgUrlExecListener implements CtActEnvHelper.OnCtViewUrlExecEvent {
	final WxElectronicOMsgListActivity owner;

	WxElectronicOMsgUrlExecListener(WxElectronicOMsgListActivity owner) {
		this.owner = owner;
	}

	@Override
	public final boolean doExecUrl(Activity ac, View v, String url) {
		return owner.handleCmdUrl(v, url);
	}
}
