/*
 * Connects tag-UI URL events to ClassIndexActivity.handleUrl, passing only the URL string and
 * returning its handled flag.
 */
package com.lorrazo.jiaxiaotong.application;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class ClassIndexUrlListener implements CtActEnvHelper.OnCtViewUrlExecEvent {
	final ClassIndexActivity owner;

	ClassIndexUrlListener(ClassIndexActivity messageactivity) {
		owner = messageactivity;
	}

	public final boolean doExecUrl(Activity activity, View view, String s) {
		return owner.handleUrl(s);
	}
}
