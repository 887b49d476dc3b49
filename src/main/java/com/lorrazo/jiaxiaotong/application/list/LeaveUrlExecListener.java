/*
 * Passes each URL raised by a CtActEnvHelper view to LeaveActivity.handleUrl and returns that
 * method's result; the activity and view arguments are ignored.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class LeaveUrlExecListener implements CtActEnvHelper.OnCtViewUrlExecEvent {
	final LeaveActivity owner;

	LeaveUrlExecListener(LeaveActivity owner) {
		this.owner = owner;
	}

	@Override
	public final boolean doExecUrl(Activity ac, View v, String url) {
		return owner.handleUrl(url);
	}
}
