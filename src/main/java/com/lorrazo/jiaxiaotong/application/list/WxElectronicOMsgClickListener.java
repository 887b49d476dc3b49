package com.lorrazo.jiaxiaotong.application.list;

import android.view.View;

/**
 * A tap on the status label opens the status filter under its anchor.
 */
final class WxElectronicOMsgClickListener implements View.OnClickListener {
	final WxElectronicOMsgListActivity owner;

	WxElectronicOMsgClickListener(WxElectronicOMsgListActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.statusPopup.setWidth(owner.anchorView.getWidth());
		owner.statusPopup.showAsDropDown(owner.anchorView);
	}
}
