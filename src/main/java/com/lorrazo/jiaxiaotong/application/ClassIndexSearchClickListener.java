/*
 * Confirm-button handler for the ClassIndexActivity search popup; it only shows a "search" toast
 * and neither reads the field nor closes the popup.
 */
package com.lorrazo.jiaxiaotong.application;

import android.view.View;

import com.lorrazo.ba.core.UserApp;

final class ClassIndexSearchClickListener implements View.OnClickListener {
	final ClassIndexActivity owner;

	ClassIndexSearchClickListener(ClassIndexActivity activity) {
		owner = activity;
	}

	public final void onClick(View view) {
		UserApp.showAppToast("search");
	}
}
