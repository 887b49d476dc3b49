/*
 * Click handler that asks its ApplicationActivity to reload class names; it ignores which view was
 * clicked.
 */
package com.lorrazo.jiaxiaotong.application;

import android.view.View;

final class ApplicationMoreClickListener implements View.OnClickListener {
	final ApplicationActivity owner;

	ApplicationMoreClickListener(ApplicationActivity activity) {
		owner = activity;
	}

	public final void onClick(View view) {
		owner.loadClassNames();
	}
}
