/*
 * Searches contacts by keyword. The jzType extra picks one of two server query actions, and the
 * returned rows are de-duplicated by contact id and shown in a list. The search button runs a new
 * query through searchContacts, which makes the same action choice.
 */
package com.lorrazo.jiaxiaotong.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtUrlDataActivity;
import com.lorrazo.ba.ctact.CtUrlDataLoader;
import com.lorrazo.jiaxiaotong.res.ViewIds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactsSearchActivity extends CtUrlDataActivity {
	
	String searchType = "";

	@Override
	protected void onCreate(Bundle b) {
		Intent it = getIntent();
		searchType = it.getStringExtra("jzType");
		it.putExtra("layout", "act_contacts_search");
		// Only jzType "1" selects the queryJzlinkman action; any other value, including a missing
		// extra, uses querylinkman.
		if ("1".equals(searchType))
			it.putExtra("dataUrl", "${WEBURL}/ctuser.nx?action=queryJzlinkman&keyWord=${INTENT[keyWord]}");
		else
			it.putExtra("dataUrl", "${WEBURL}/ctuser.nx?action=querylinkman&keyWord=${INTENT[keyWord]}");
		
		super.onCreate(b);
	}
	
	@Override
	public void afterCtViewRefresh() {
		super.afterCtViewRefresh();
		// 成员
		if (ctDataLoader.dataMap.containsKey("colNameList")) {
			List<Map<String, Object>> rs = DataUtils.extractRows(ctDataLoader.dataMap, null, "itemList", "colNameList");
			List<Map<String, Object>> new_rs = new ArrayList<Map<String, Object>>();
			// Keeps the first row for each "联系人编号" and drops later duplicates, preserving order;
			// for ids A, B, A the list becomes A, B. The check scans all kept rows, so cost grows
			// with the square of the row count.
			for (int i = 0; i < rs.size(); i++) {
				String resultStr = (String) rs.get(i).get("联系人编号");
				if (new_rs.size() != 0) {
					// 包含改原数据，否则加入新数据
					boolean containVal = false;
					for (int j = 0; j < new_rs.size(); j++) {
						String temp = (String) new_rs.get(j).get("联系人编号");
						if (resultStr.equals(temp))
							containVal = true;
					}
					if (containVal == false) {
						new_rs.add(rs.get(i));
					}
				} else {
					new_rs.add(rs.get(i));
				}
			}

			ListView gridMember = (ListView) findViewById(ViewIds.contactList);
			gridMember.setAdapter(new GroupMemberAdapter(this, new_rs));
		}
		
		EditText et = (EditText) findViewById(ViewIds.keywordInput);
		// Set from the intent's keyWord extra each time this method runs.
		et.setText(getIntent().getStringExtra("keyWord"));
		
		// 点击搜索
	    ImageView imageSearch = (ImageView) findViewById(ViewIds.searchButton);
	    if(imageSearch!=null){
		imageSearch.setOnClickListener(new SearchClickListener(this));
	}
	}

	// 按关键字重新查询联系人
	static void searchContacts(ContactsSearchActivity activity, String keyWord) {
		String encodedKey = null;
		try {
			// UTF-8 is a charset every Java platform must support, so the catch branch is not
			// expected to run.
			encodedKey = URLEncoder.encode(keyWord, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		CtUrlDataLoader dl = new CtUrlDataLoader();
		dl.setCtDataEvt(new SearchDataListener(activity));
		dl.custDataUrl = (new StringBuilder(String.valueOf(UserApp.getBaseUrl())).append("ctuser.nx?action=querylinkman&keyWord=").append(encodedKey)).toString();
		if ("1".equals(activity.searchType))
			dl.custDataUrl = (new StringBuilder(String.valueOf(UserApp.getBaseUrl())).append("ctuser.nx?action=queryJzlinkman&keyWord=").append(encodedKey)).toString();
		else
			dl.custDataUrl = (new StringBuilder(String.valueOf(UserApp.getBaseUrl())).append("ctuser.nx?action=querylinkman&keyWord=").append(encodedKey)).toString();
		// 60 * 60 * 1000 gives 3,600,000, one hour when read as milliseconds.
		dl.cacheExpireTm = 60 * 60 * 1000L;
		dl.init(activity, 1);
		dl.loadData();
	}

}
