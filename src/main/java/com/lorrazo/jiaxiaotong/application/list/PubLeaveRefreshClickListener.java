/*
 * Click listener that refreshes the CtPgListFragment stored under the key "LEAVE" in
 * JxtBaseLibLoader.xlistCache by calling refreshData(true); the cache entry must exist and hold
 * that fragment type.
 */
package com.lorrazo.jiaxiaotong.application.list;

import android.view.View;

import com.lorrazo.ba.lib_loader.JxtBaseLibLoader;
import com.lorrazo.fragment.pglist.CtPgListFragment;

final class PubLeaveRefreshClickListener implements View.OnClickListener {
	final PubLeaveActivity owner;

	PubLeaveRefreshClickListener(PubLeaveActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		((CtPgListFragment) JxtBaseLibLoader.xlistCache.get("LEAVE").get()).refreshData(true);
	}
}
