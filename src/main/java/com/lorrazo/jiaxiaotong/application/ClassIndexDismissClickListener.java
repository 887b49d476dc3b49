/*
 * Cancel-button handler for the search popup; it is attached only after ClassIndexActivity has
 * created popupWindow, so dismiss always has a window to act on.
 */
package com.lorrazo.jiaxiaotong.application;

import android.view.View;

final class ClassIndexDismissClickListener implements View.OnClickListener {
	final ClassIndexActivity owner;

	ClassIndexDismissClickListener(ClassIndexActivity activity) {
		owner = activity;
	}

	public final void onClick(View view) {
		owner.popupWindow.dismiss();
	}
}
