/*
 * Shows a list of maps as an expandable list grouped by one field and lets the user pick one
 * entry; the list is found by name in the app's city info map. onCreate reads field names and
 * options from the intent extras into static fields and builds one group per distinct group key,
 * with a trailing blank group for ungrouped items. It then wires listeners that keep the static
 * expandedStates array in step with which groups are open. The adapter and the child click
 * listener read these statics, so they hold the values of the most recently created instance.
 */
package com.lorrazo.common.select;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.common.select.ExpandableAdapter.GroupItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CtListViewActivity extends Activity {
	// 图标宽度
	public static int indicatorWidth = 41;
	// 图标高度
	public static int indicatorHeight = 41;
	// 分类选项的高度
	public static int groupHeight = 60;
	public static String groupField;
	public static String valueField;
	public static String textField;
	ExpandableAdapter adapter;
	private ExpandableListView listView;
	private String expandAll;
	String resultName;

	// 各分组的展开状态
	public static boolean[] expandedStates;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.lorrazo.common.ResourceIds.Layout.activity);
		Bundle extras = getIntent().getExtras();
		groupField = extras.getString("groupfield");
		textField = extras.getString("textfield");
		valueField = extras.getString("valuefield");		
		expandAll = extras.getString("expandall");
		resultName = extras.getString("gResultName");
		if (resultName !=null)
			resultName = resultName.trim();
		String lstName = extras.getString("listname");
		String str = extras.getString("needtrim");
		boolean needTrim = (str != null && str.equals("1"));
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> itemlist = (List<Map<String, Object>>) UserApp.getApp().getCityInfoMap().get(lstName);
		String title = extras.getString("title");
		TextView txtTitle = (TextView)findViewById(com.lorrazo.common.ResourceIds.Id.title);
		if(txtTitle != null) {
			if(title != null && !title.equals(""))
				txtTitle.setText(title);
			else
				txtTitle.setText("请选择");
		}
		View viewBack = findViewById(com.lorrazo.common.ResourceIds.Id.back);
		if(viewBack != null)
			viewBack.setOnClickListener(new FinishClickListener(this));
		// 创建一个adapter对象，并传入上下文

		adapter = new ExpandableAdapter(this);

		listView = (ExpandableListView) findViewById(com.lorrazo.common.ResourceIds.Id.list);

		adapter.clear();
		adapter.notifyDataSetChanged();
		List<GroupItem> groups = adapter.getGroups();
		GroupItem item = null;
		int childCount = itemlist.size();
		List<String> groupKeys = new ArrayList<String>();
		boolean hasUngrouped = false;
		// Collects distinct non-empty group keys in first-seen order. Items with a null or empty
		// key only set hasUngrouped.
		for (Map<String,Object> itemData:itemlist) {
			String gField = (String)itemData.get(groupField);
			if (gField != null && needTrim)
				gField = gField.trim();
			if (gField != null && !gField.equals("")){
				if (groupKeys.size()==0)
					groupKeys.add(gField);
				else if (!groupKeys.contains(gField))
						groupKeys.add(gField);
			}else
				hasUngrouped = true;
		}
		if (hasUngrouped){
			// Ungrouped items get a single-space key, and the second pass maps null or empty keys
			// to that same key, so these items form the last group. For example, keys A, null, B,
			// A give groups A, B and " " with two, one and one children.
			groupKeys.add(" ");
		}
		int groupCount = groupKeys.size();
		// This array is sized to the group count before setAdapter so getGroupView can index it
		// for every group, and every group starts collapsed.
		expandedStates = new boolean[groupCount];
		for (int i = 0; i < groupCount; i++) {
			item = new GroupItem();
			item.group = groupKeys.get(i);
			for (int j = 0; j < childCount; j++) {
				String gField = (String)itemlist.get(j).get(groupField);
				if (gField != null && needTrim)
					gField = gField.trim();
				if (gField == null || gField.equals("")) 
					gField = " ";
				if (gField.equals(groupKeys.get(i)))
					item.children.add(itemlist.get(j));				
			}
			groups.add(item);
		}
		adapter.setGroups(groups);
		listView.setAdapter(adapter);

		GroupCollapseListener gcl = new GroupCollapseListener();
		GroupExpandListener gel = new GroupExpandListener();
		listView.setOnGroupCollapseListener(gcl);
		listView.setOnGroupExpandListener(gel);

		// 隐藏控件自带的分组指示图标

		listView.setGroupIndicator(null);
		listView.setOnChildClickListener(new ChildClickListener(this));
		// The expandall extra must be present. Each expandGroup call fires GroupExpandListener,
		// which marks that group open so its header shows the expanded icon.
		if (expandAll.equals("1")) {
			for (int i = 0; i < groupCount; i++) {
				listView.expandGroup(i);
			}
		}
	}

}
