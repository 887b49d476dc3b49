/*
 * Loads the user's contacts as one list and regroups them by class into an expandable list. Rows
 * with "联系人类型" "7" become group headers and rows with "1" become members. addGroupMembers runs
 * once per header, collects the members whose "班级编号" matches, and installs the adapter after the
 * last header. groupData, childData, allContacts and the two counters are shared by these steps
 * and by reloads started through reloadContacts.
 */
package com.lorrazo.jiaxiaotong.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtUrlDataActivity;
import com.lorrazo.ba.ctact.CtUrlDataLoader;
import com.lorrazo.jiaxiaotong.R;
import com.lorrazo.jiaxiaotong.exlistview.ContactsExListAdapter;
import com.lorrazo.jiaxiaotong.exlistview.XExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PMyContactsActivity extends CtUrlDataActivity {
	XExpandableListView expandableListView;
	ContactsExListAdapter adapter;
	private TextView titleView, subtitleView;
	/**
	 * groupData and childData are parallel lists: groupData.get(i) is the header for
	 * childData.get(i), and both are appended in the same order.
	 */
	List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
	/**
	 * groupCount is the number of headers in the current response. loadedCount is the number of
	 * addGroupMembers calls made so far.
	 */
	int groupCount = 0;
	int loadedCount = 0;
	/**
	 * 0 until a reload has brought data (PMyContactsDataListener sets it); after that the list
	 * view takes a new adapter instead of being set up again.
	 */
	int firstLoad = 0;

	/**
	 * Type "1" rows are appended here, and addGroupMembers scans them for each class.
	 */
	List<Map<String, Object>> allContacts = new ArrayList<Map<String, Object>>();

	/**
	 * Sets loadedCount back to 0 so that a new round of addGroupMembers calls can reach groupCount
	 * again.
	 */
	static void resetLoadedCount(PMyContactsActivity activity) {
		activity.loadedCount = 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Intent intent = getIntent();
		intent.putExtra("layout", "act_pmycontacts");
		intent.putExtra("dataUrl",
				"${WEBURL}/ctuser.nx?action=getJzJxtContacts&pageNo=1");
		super.onCreate(savedInstanceState);

	}

	@Override
	public void afterCtViewRefresh() {
		super.afterCtViewRefresh();

		// Grouping runs only when the response has a "colNameList" entry.
		if (ctDataLoader.dataMap.containsKey("colNameList")) {

			List<Map<String, Object>> contacts = com.lorrazo.ba.core.DataUtils
					.extractRows(ctDataLoader.dataMap, null, "itemList",
							"colNameList");
			List<Map<String, Object>> classList = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < contacts.size(); i++) {
				String type = com.lorrazo.ba.core.DataUtils.toText(contacts.get(
						i).get("联系人类型"));
				// Rows with any other type value are dropped. For example, types 7, 1, 1, 3 give
				// one header, two members, and one ignored row.
				if (type.equals("7")) {
					classList.add(contacts.get(i));
				} else if (type.equals("1")) {
					allContacts.add(contacts.get(i));
				}
			}

			// groupCount has to be set before addGroupMembers runs, since the last call compares
			// loadedCount against it.
			groupCount = classList.size();
			// Headers are added in response order, and addGroupMembers is called right after each
			// one, so child list i lines up with header i.
			for (int i = 0; i < classList.size(); i++) {
				Map<String, String> gmap = new HashMap<String, String>();
				gmap.put("groupname", com.lorrazo.ba.core.DataUtils
						.toText(classList.get(i).get("联系人名称")));
				groupData.add(gmap);
				addGroupMembers(com.lorrazo.ba.core.DataUtils.toText(classList
						.get(i).get("班级编号")));
			}

		}
		titleView = (TextView) findViewById(R.id.tv_title);
		subtitleView = (TextView) findViewById(R.id.tv_subtitle);
		ImageView group_search_icon = (ImageView) findViewById(R.id.group_search_icon);
		if (group_search_icon != null) {
			group_search_icon
					.setOnClickListener(new PMyContactsSearchClickListener(this));
		}

	}

	/**
	 * loadedCount is incremented before anything else. With groupCount 3, the adapter is installed
	 * only on the third call.
	 */
	final void addGroupMembers(String groupId) {
		this.loadedCount++;

		List<Map<String, String>> membersList = new ArrayList<Map<String, String>>();
		// Every member is scanned for each class, so the work grows with classes times members. A
		// member whose class number matches no header ends up in no group.
		for (int j = 0; j < allContacts.size(); j++) {
			if (groupId.equals(com.lorrazo.ba.core.DataUtils
					.toText(allContacts.get(j).get("班级编号")))) {
				// Each matching row is copied into a string map under short keys, with values
				// converted through toText.
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", com.lorrazo.ba.core.DataUtils
						.toText(allContacts.get(j).get("联系人名称")));
				map.put("no", com.lorrazo.ba.core.DataUtils
						.toText(allContacts.get(j).get("联系人编号")));
				map.put("phone", com.lorrazo.ba.core.DataUtils
						.toText(allContacts.get(j).get("手机号码")));
				map.put("class", com.lorrazo.ba.core.DataUtils
						.toText(allContacts.get(j).get("任课课程")));
				map.put("banzhuren", com.lorrazo.ba.core.DataUtils
						.toText(allContacts.get(j).get("是否班主任")));
				map.put("jiazhang", com.lorrazo.ba.core.DataUtils
						.toText(allContacts.get(j).get("教师家长")));
				map.put("groupId", com.lorrazo.ba.core.DataUtils
						.toText(allContacts.get(j).get("班级编号")));
				map.put("ifjihuo", com.lorrazo.ba.core.DataUtils
						.toText(allContacts.get(j).get("是否激活")));

				membersList.add(map);
			}
		}

		// exlistview中child的数据源
		childData.add(membersList);

		// If there are no type "7" rows, this method is never called and the list view is never
		// set up.
		if (this.loadedCount == this.groupCount) {
			// 当班级获取完数据后开始加载班级成员
			if (this.firstLoad == 0) {
				// On the first round the view is looked up, the indicator is removed, refresh is
				// enabled and the listeners are attached. Later rounds only swap in a new adapter.
				this.expandableListView = (XExpandableListView) this
						.findViewById(R.id.exlv_contacts);
				this.expandableListView.setGroupIndicator(null);

				// 设置刷新
				this.expandableListView.enableRefresh();
				this.expandableListView
						.setRefreshListener(new PMyContactsRefreshListener(this));

				// 设置列表点击事件
				this.expandableListView
						.setOnChildClickListener(new PMyContactsChildClickListener(
								this));

				this.adapter = new ContactsExListAdapter(this, this.groupData,
						this.childData);
				this.expandableListView.setAdapter(this.adapter);
			} else {
				this.adapter = new ContactsExListAdapter(this, this.groupData, this.childData);
				this.expandableListView.setAdapter(this.adapter);
			}

			// 展开所有分组
			for (int i = 0; i < this.groupData.size(); i++) {
				this.expandableListView.expandGroup(i);
			}

		}
	}

	/**
	 * Allows up to 30 seconds for loading, then fetches the same URL as onCreate afresh from the
	 * server (the one-hour cache is bypassed and renewed).
	 */
	static void reloadContacts(PMyContactsActivity activity) {
		// This static timeout keeps its value of 30000 ms after the call returns.
		UserApp.connectTimeout = 30000;
		CtUrlDataLoader loader = new CtUrlDataLoader();
		loader.setCtDataEvt(new PMyContactsDataListener(activity));
		loader.custDataUrl = UserApp.getBaseUrl()
				+ "ctuser.nx?action=getJzJxtContacts&pageNo=1";
		loader.cacheExpireTm = 3600000L;
		loader.init(activity, 1);
		loader.refreshData();
	}
}
