/*
 * Checks the keyword typed into ContactsSearchActivity's search box. If it has any non-space
 * character, the untrimmed text is passed to ContactsSearchActivity.searchContacts. Otherwise a
 * toast is shown and focus goes back to the box.
 */
package com.lorrazo.jiaxiaotong.contacts;

import android.view.View;
import android.widget.EditText;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.jiaxiaotong.R;

final class SearchClickListener implements View.OnClickListener {
	final ContactsSearchActivity activity;
	
	SearchClickListener(ContactsSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		EditText et_search = (EditText) activity.findViewById(R.id.et_search);
		if (et_search.getText().toString() == null
					|| et_search.getText().toString().trim().length() == 0) {
			UserApp.showAppToast("请输入查询内容");
			et_search.requestFocus();
			} else {
			ContactsSearchActivity.searchContacts(activity, et_search.getText().toString());
		}
	}
}
