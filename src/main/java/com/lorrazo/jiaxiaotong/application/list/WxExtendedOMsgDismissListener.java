/*
 * Click listener that dismisses WxExtendedOMsgListActivity's inputPopup; that field must be set
 * before any click arrives.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.view.View;

final class WxExtendedOMsgDismissListener implements View.OnClickListener{
	final WxExtendedOMsgListActivity owner;
	WxExtendedOMsgDismissListener(WxExtendedOMsgListActivity owner){
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.inputPopup.dismiss();
	}
}
