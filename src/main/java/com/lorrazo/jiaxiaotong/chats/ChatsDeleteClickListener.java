/*
 * Handles a tap on the swipe-delete button. It finds the chat under the row the list recorded on
 * touch-down and posts a delete request for it, leaving the result to ChatsDeleteDataListener.
 */
package com.lorrazo.jiaxiaotong.chats;

import android.view.View;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtUrlDataLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ChatsDeleteClickListener implements View.OnClickListener {
	final ChatsListViewDelete listView;
	private final List items;

	ChatsDeleteClickListener(ChatsListViewDelete listView, List items) {
		this.listView = listView;
		this.items = items;
	}

	@Override
	public final void onClick(View v) {
		// List positions run one ahead of items, so position 1 maps to items[0]. A row outside the
		// list, including pointToPosition's -1, sends nothing.
		final int index = listView.position - 1;
		if (index < 0 || index >= items.size()) {
			return;
		}
		final Map item = (Map) items.get(index);
		final String chatId = item.get("ID").toString();
		CtUrlDataLoader ctLoader = new CtUrlDataLoader();
		ctLoader.setCtDataEvt(new ChatsDeleteDataListener(listView));
		ctLoader.custDataUrl = UserApp.getBaseUrl()
				+ "ctuser.nx?action=delChat";
		Map<String, Object> postParams = new HashMap<String, Object>();
		postParams.put("userId", UserApp.getApp().getUserId());
		postParams.put("chatId", chatId);
		postParams.put("tk", "1437032699349");
		ctLoader.postParams = postParams;
		ctLoader.init(listView.activity, 1);
		ctLoader.loadData();
	}
}
