/*
 * A data-load callback whose four methods all do nothing, for use where a loader needs a listener
 * but its results, errors and cancellations are ignored.
 */
package com.lorrazo.jiaxiaotong.chats;

import com.lorrazo.ba.ctact.CtDataLoader;

/**
 * 不处理任何事件的数据加载监听器。
 */
final class EmptyDataListener implements CtDataLoader.OnCtDataEvent {
	final MyChatsActivity activity;

	EmptyDataListener(MyChatsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDataLoaded(CtDataLoader ctDataLoader) {
	}

	@Override
	public final void onDataError(String errMsg) {
	}

	@Override
	public final void onDataCanceled() {
	}

	@Override
	public final void afterFetchData() {
	}
}
