/*
 * Click handler that does the same thing as the "more" handler: it calls loadClassNames on its
 * ApplicationActivity and never looks at the clicked view.
 */
package com.lorrazo.jiaxiaotong.application;

import android.view.View;

final class ApplicationSearchClickListener implements View.OnClickListener {
	final ApplicationActivity owner;

	ApplicationSearchClickListener(ApplicationActivity applicationactivity) {
		owner = applicationactivity;
	}

	public final void onClick(View view) {
		owner.loadClassNames();
	}
}
