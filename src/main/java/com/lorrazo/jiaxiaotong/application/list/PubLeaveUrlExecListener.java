/*
 * Forwards each URL raised by a CtActEnvHelper view to PubLeaveActivity.handleCommand and returns
 * its result; the activity and view arguments are not used.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class PubLeaveUrlExecListener implements CtActEnvHelper.OnCtViewUrlExecEvent {
	final PubLeaveActivity owner;

	PubLeaveUrlExecListener(PubLeaveActivity owner) {
		this.owner = owner;
	}

	@Override
	public final boolean doExecUrl(Activity ac, View v, String url){
		return owner.handleCommand(url);
	}
}
