/*
 * Passes URLs run from the activity's tag UI to ApplicationActivity.dispatchCmdUrl and returns
 * that method's result unchanged; the activity and view arguments are not used.
 */
package com.lorrazo.jiaxiaotong.application;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class ApplicationUrlListener implements CtActEnvHelper.OnCtViewUrlExecEvent {
	final ApplicationActivity owner;

	ApplicationUrlListener(ApplicationActivity applicationactivity) {
		owner = applicationactivity;
	}

	public final boolean doExecUrl(Activity activity, View view, String s) {
		return owner.dispatchCmdUrl(s);
	}
}
