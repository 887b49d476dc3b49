/*
 * Click listener that makes WxElectronicOMsgListActivity reload its list through reloadList on
 * every click.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.view.View;

final class WxElectronicOMsgClickListener implements View.OnClickListener {
	final WxElectronicOMsgListActivity owner;

	WxElectronicOMsgClickListener(WxElectronicOMsgListActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.reloadList();
	}
}
