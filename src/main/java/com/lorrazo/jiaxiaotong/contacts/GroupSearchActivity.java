/*
 * Shows the members of one group that match a keyword. onCreate puts a layout name and a templated
 * data URL into the activity's own intent before the base class starts. afterCtViewRefresh fills
 * the list from the response and puts the keyword back into the search box. searchGroup builds the
 * same query by hand to run a new search from this screen.
 */
package com.lorrazo.jiaxiaotong.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtUrlDataActivity;
import com.lorrazo.ba.ctact.CtUrlDataLoader;
import com.lorrazo.jiaxiaotong.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class GroupSearchActivity extends CtUrlDataActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// These extras are added before super.onCreate, so the intent already carries them when
		// the base class starts.
		intent.putExtra("layout", "act_group_search");
		intent.putExtra("dataUrl",
				"${WEBURL}/ct/cvt.nx?isWM=1&cvtid=17939&addparam_groupId=${INTENT[id]}&addparam_keyWord=${INTENT[keyWord]}");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void afterCtViewRefresh() {
		super.afterCtViewRefresh();

		// Rows are extracted only when the response has a "colNameList" entry. Otherwise the list
		// view's adapter is left as it was.
		if (ctDataLoader.dataMap.containsKey("colNameList")) {
			List<Map<String, Object>> contacts = com.lorrazo.ba.core.DataUtils
					.extractRows(ctDataLoader.dataMap, null, "itemList",
							"colNameList");

			ListView lv_contacts = (ListView) findViewById(R.id.lv_group_search);
			ContactsAdapter adapter = new ContactsAdapter(this, contacts);
			lv_contacts.setAdapter(adapter);
		}
		EditText et_search = (EditText) findViewById(R.id.et_search);
		// The keyword comes from the "keyWord" extra set by GroupSearchClickListener, so the box
		// shows the raw, unencoded text.
		String keyWord = getIntent().getStringExtra("keyWord");
		et_search.setText(keyWord);

		ImageView group_search_icon = (ImageView) findViewById(R.id.group_search_icon);
		if (group_search_icon != null) {
			group_search_icon.setOnClickListener(new GroupSearchIconClickListener(
					this));
		}
	}

	static void searchGroup(GroupSearchActivity activity, String keyWord) {
		// 关键字按 UTF-8 URL 编码
		String encodedKeyWord;
		try {
			// URLEncoder turns spaces into "+" and non-ASCII characters into percent-encoded UTF-8
			// bytes, so "a b" becomes "a+b".
			encodedKeyWord = URLEncoder.encode(keyWord, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			encodedKeyWord = null;
		}
		CtUrlDataLoader loader = new CtUrlDataLoader();
		loader.setCtDataEvt(new GroupSearchDataListener(activity));
		// This is the same endpoint and parameters as the templated dataUrl in onCreate. The group
		// id is read from this activity's "id" extra.
		loader.custDataUrl = UserApp.getBaseUrl()
				+ "ct/cvt.nx?isWM=1&cvtid=17939&addparam_groupId="
				+ activity.getIntent().getStringExtra("id")
				+ "&addparam_keyWord=" + encodedKeyWord;
		// The cache lifetime is 3600000 ms, which is one hour.
		loader.cacheExpireTm = 3600000L;
		loader.init(activity, 1);
		loader.loadData();
	}
}
