/*
 * On a successful delete, refreshes the chat list fragment registered under "Chat" and closes the
 * shared delete popup; the other callbacks do nothing.
 */
package com.lorrazo.jiaxiaotong.chats;

import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.ba.lib_loader.JxtBaseLibLoader;
import com.lorrazo.fragment.pglist.CtPgListFragment;

import java.lang.ref.WeakReference;

final class ChatsDeleteDataListener implements CtDataLoader.OnCtDataEvent {
	final ChatsListViewDelete listView;

	ChatsDeleteDataListener(ChatsListViewDelete listView) {
		this.listView = listView;
	}

	@Override
	public final void onDataLoaded(CtDataLoader ctLoader) {
		WeakReference<CtPgListFragment> lf = JxtBaseLibLoader.xlistCache
				.get("Chat");
		// The fragment is held weakly, so the refresh is skipped once it has been collected or if
		// it was never registered.
		if (lf != null && lf.get() != null) {
			lf.get().refreshData(true);
		}
		ChatsListViewDelete.popupWindow.dismiss();
	}

	@Override
	public final void onDataError(String message) {
	}

	@Override
	public final void onDataCanceled() {
	}

	@Override
	public final void afterFetchData() {
	}
}
