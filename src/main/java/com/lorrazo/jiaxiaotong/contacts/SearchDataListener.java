/*
 * Shows search results for ContactsSearchActivity in a list backed by GroupMemberAdapter. Rows
 * whose "联系人编号" repeats an earlier row's number are dropped first. Errors and cancellations are
 * reported the same way as in the group listeners.
 */
package com.lorrazo.jiaxiaotong.contacts;

import android.widget.ListView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.jiaxiaotong.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SearchDataListener implements CtDataLoader.OnCtDataEvent {
	final ContactsSearchActivity activity;
	
	SearchDataListener(ContactsSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDataLoaded(CtDataLoader dataLoader) {
		if (dataLoader.dataMap.containsKey("colNameList")) {

			List<Map<String, Object>> contacts = com.lorrazo.ba.core.DataUtils
					.extractRows(dataLoader.dataMap, null, "itemList",
							"colNameList");

			// 去冗余
			List<Map<String, Object>> uniqueContacts = new ArrayList<Map<String, Object>>();
			// Keeps the first row for each number and preserves order, so numbers A, B, A, C
			// become A, B, C. Each row is compared with every row already kept.
			for (int i = 0; i < contacts.size(); i++) {
				String number = (String) contacts.get(i).get("联系人编号");
				boolean found = false;
				// The first row is always kept, since there is nothing yet to compare it with.
				if (uniqueContacts.size() != 0) {
					for (int j = 0; j < uniqueContacts.size(); j++) {
						String oldNumber = (String) uniqueContacts.get(j).get(
								"联系人编号");
						if (number.equals(oldNumber)) {
							found = true;
						}
					}
					if (found == false) {
						uniqueContacts.add(contacts.get(i));
					}
				} else {
					uniqueContacts.add(contacts.get(i));
				}
			}
			contacts = uniqueContacts;

			// A new adapter replaces the list's previous one on each successful load.
			ListView lv_contacts = (ListView) activity.findViewById(R.id.lv_contacts_search);
			com.lorrazo.jiaxiaotong.contacts.GroupMemberAdapter adapter = new com.lorrazo.jiaxiaotong.contacts.GroupMemberAdapter(
					activity, contacts);
			lv_contacts.setAdapter(adapter);

		}
	}

	@Override
	public final void onDataError(String err) {
		UserApp.showAlert(activity, "获取群组成员出错", "错误：" + err);
	}

	@Override
	public final void onDataCanceled() {
		UserApp.showAppToast("获取群组成员操作中止");
	}

	@Override
	public final void afterFetchData() {
	}
}
