/*
 * Shows a group's members split into staff and parent grids, with counts and the head teacher's
 * name. onCreate keeps the id extra as groupId and sets up the group info request, and onResume
 * starts the member-list request once. showMemberList takes a loader's data, sorts the rows, sizes
 * the two sections and fills the grids and counters.
 */
package com.lorrazo.jiaxiaotong.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrazo.ba.core.DataUtils;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.ba.ctact.CtUrlDataActivity;
import com.lorrazo.ba.ctact.CtUrlDataLoader;
import com.lorrazo.jiaxiaotong.res.ViewIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupMembersActivity extends CtUrlDataActivity {
	
	private boolean firstLoad = true;
	String groupId;
	int activeCount = 0;
	int inactiveCount = 0;
	
	@Override
	protected void onCreate(Bundle b) {
		Intent it = getIntent();
		this.groupId = it.getStringExtra("id");

		it.putExtra("layout", "act_group_members");
		it.putExtra("dataUrl", "${WEBURL}/ctuser.nx?action=groupInfo&userId=${USERID}&resId=${INTENT[id]}");
		super.onCreate(b);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// firstLoad makes the member list load only on the first resume, not each time the screen
		// returns to the foreground.
		if (firstLoad) {
			firstLoad = false;
			CtUrlDataLoader dl = new CtUrlDataLoader();
			dl.setCtDataEvt(new GroupMembersDataListener(this));
			dl.custDataUrl = (new StringBuilder(
					String.valueOf(UserApp.getBaseUrl())).append(
					"ctuser.nx?action=jxtgroupMemberList&groupId=${INTENT[id]}&21313")).toString();
			// 3,600,000, one hour when read as milliseconds.
			dl.cacheExpireTm = 60 * 60 * 1000L;
			dl.init(this, 1);
			dl.loadData();
		}
	}

	// 将成员分为教职工和家长两组显示，并统计激活人数
	static void showMemberList(GroupMembersActivity activity, CtDataLoader loader) {
		if (loader.dataMap.containsKey("colNameList")) {
			String headTeacher = "";
			List<Map<String, Object>> rs = DataUtils.extractRows(loader.dataMap, null, "itemList", "colNameList");
			List<Map<String, Object>> teachers = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> parents = new ArrayList<Map<String, Object>>();
			// Rows whose "教师家长" is exactly "教职工" go to teachers; all other rows are parents and
			// alone feed the active and inactive totals. If several rows have "是否班主任" "1", the
			// last one's name wins.
			for (int i = 0; i < rs.size(); i++) {
				// 是否班主任 and 教师家长 are compared as text; a missing value matches neither.
				if ("1".equals(DataUtils.toText(rs.get(i).get("是否班主任"))))
					headTeacher = (String) rs.get(i).get("成员名称");
				if ("教职工".equals(DataUtils.toText(rs.get(i).get("教师家长")))) {
					teachers.add(rs.get(i));
				} else {
					// activeCount and inactiveCount are only incremented here, from their field
					// start of zero.
					if (DataUtils.toText(rs.get(i).get("是否激活")).equals("1"))
						activity.activeCount++;
					else
						activity.inactiveCount++;
					parents.add(rs.get(i));
				}
			}

			View parentSection = activity.findViewById(ViewIds.parentSection);
			View teacherSection = activity.findViewById(ViewIds.teacherSection);
			GridView teacherGrid = (GridView) activity.findViewById(ViewIds.teacherGrid);
			GridView parentGrid = (GridView) activity.findViewById(ViewIds.parentGrid);
			// With four or fewer teachers, the staff section gets a fixed height of 140dp
			// converted to pixels and rounded; at density 2.0 that is 280.5, cast to 280. The
			// parent section then wraps its content.
			if (teachers.size() <= 4) {
				LinearLayout.LayoutParams teacherParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						(int) (activity.getResources().getDisplayMetrics().density * 140.0F + 0.5F)));
				LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				teacherSection.setLayoutParams(teacherParams);
				parentSection.setLayoutParams(parentParams);
			}
			// An empty side's section is hidden and the other side's grid wraps its content; with
			// no members at all, both sections are hidden.
			if (teachers.size() == 0) {
				teacherSection.setVisibility(View.GONE);
				parentGrid.setLayoutParams(new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
			}
			if (parents.size() == 0) {
				parentSection.setVisibility(View.GONE);
				parentGrid.setVisibility(View.GONE);
				teacherGrid.setLayoutParams(new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
			}

			MemberGridAdapter teacherAdapter = new MemberGridAdapter(activity, teachers, activity.groupId);
			MemberGridAdapter parentAdapter = new MemberGridAdapter(activity, parents, activity.groupId);
			teacherGrid.setAdapter(teacherAdapter);
			// The counters below read the adapters' getCount for the two sizes and the loop's
			// totals for active and inactive.
			parentGrid.setAdapter(parentAdapter);
			((TextView) activity.findViewById(ViewIds.teacherCount))
					.setText(String.valueOf(teacherAdapter.getCount()));
			((TextView) activity.findViewById(ViewIds.parentCount))
					.setText(String.valueOf(parentAdapter.getCount()));
			((TextView) activity.findViewById(ViewIds.activeCount))
					.setText(String.valueOf(activity.activeCount));
			((TextView) activity.findViewById(ViewIds.inactiveCount))
					.setText(String.valueOf(activity.inactiveCount));

			String publishEnabled = UserApp.getApp().getCityInfo("BBS_PUBLISH_ENABLED");
			TextView tvHeadTeacher = (TextView) activity.findViewById(ViewIds.headTeacherLabel);
			// Both branches end the same way: the label shows "班主任_" plus the name when a head
			// teacher was found and is hidden otherwise. publishEnabled must not be null.
			if (publishEnabled.equals("1")) {
				tvHeadTeacher.setVisibility(View.GONE);
				if (!headTeacher.equals("")) {
					tvHeadTeacher.setVisibility(View.VISIBLE);
					tvHeadTeacher.setText("班主任_" + headTeacher);
				} else {
					tvHeadTeacher.setVisibility(View.GONE);
				}
			} else {
				if (!headTeacher.equals("")) {
					tvHeadTeacher.setVisibility(View.VISIBLE);
					tvHeadTeacher.setText("班主任_" + headTeacher);
				} else {
					tvHeadTeacher.setVisibility(View.GONE);
				}
			}
		}
	}

}
