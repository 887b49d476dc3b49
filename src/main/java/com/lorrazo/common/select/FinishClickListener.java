/*
 * Closes the given list activity when the view it is attached to, the back view, is clicked.
 */
package com.lorrazo.common.select;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	private CtListViewActivity activity;

	// 将Activity的引用传递给监听器，以便调用该实例的方法
	FinishClickListener(CtListViewActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.finish();
	}
}
