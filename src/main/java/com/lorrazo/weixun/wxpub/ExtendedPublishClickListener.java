package com.lorrazo.weixun.wxpub;

import android.view.View;

/**
 * Any click opens the activity's subject selection.
 */
final class ExtendedPublishClickListener implements View.OnClickListener {
	final WxExtendedOPublishActivity activity;

	ExtendedPublishClickListener(WxExtendedOPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showSubjectPopup();
	}
}
