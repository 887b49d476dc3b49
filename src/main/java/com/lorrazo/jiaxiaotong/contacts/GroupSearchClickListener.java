/*
 * Checks the keyword typed into GroupInfoActivity's search box. If it is not blank, it opens
 * GroupSearchActivity with the current group id and the keyword. A blank entry only shows a toast
 * and puts focus back in the box.
 */
package com.lorrazo.jiaxiaotong.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.jiaxiaotong.R;

final class GroupSearchClickListener implements View.OnClickListener {
	final GroupInfoActivity activity;
	
	GroupSearchClickListener(GroupInfoActivity activity) {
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
			// 搜索
			Intent it = new Intent(activity, GroupSearchActivity.class);
			it.putExtra("id", activity.getIntent().getStringExtra("id"));
			// The untrimmed text is passed on. Trimming is used only for the emptiness check
			// above.
			it.putExtra("keyWord", et_search.getText().toString());
			activity.startActivity(it);
		}
	}
}
