/*
 * Feeds an expandable list from two parallel lists that are held by reference, not copied. groups
 * has one map per group row, and children has, at the same index, that group's list of child maps.
 * Ids are the positions themselves and are reported as unstable. Both row views reuse convertView
 * when the list supplies one, and each child row loads its portrait from the server by the
 * contact's number.
 */
package com.lorrazo.jiaxiaotong.exlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtWebImageLoader;
import com.lorrazo.jxt_zyvt.R;

import java.util.List;
import java.util.Map;

/**
 * A parent's contacts by class: a group row per class (key groupname), a child row per contact
 * (keys name, no, phone, class, banzhuren, jiazhang, groupId, ifjihuo) with the portrait, the name
 * (greyed when the contact is not active), the phone and what the contact teaches.
 */
public class ContactsExListAdapter extends BaseExpandableListAdapter {
	private final Context context;
	private final List<Map<String, String>> groups;
	private final List<List<Map<String, String>>> children;

	public ContactsExListAdapter(Context context, List<Map<String, String>> groups, List<List<Map<String, String>>> children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// If children is shorter than groups, a group with no matching entry reports no children
		// instead of failing.
		return groupPosition < children.size() ? children.get(groupPosition).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Unlike getChildrenCount, this does not check the index, so children must cover
		// groupPosition.
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.act_comm_ct_treeview_item, parent, false);
		((TextView) convertView.findViewById(R.id.item_title)).setText(groups.get(groupPosition).get("groupname"));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.parentcontacts_members_item, parent, false);
		Map<String, String> child = children.get(groupPosition).get(childPosition);
		TextView name = (TextView) convertView.findViewById(R.id.contacts_item_name);
		name.setText(child.get("name"));
		// "1".equals also treats a missing ifjihuo as inactive. An active contact gets the darker
		// 0xFF333333; anyone else gets the lighter 0xFF999999.
		name.setTextColor("1".equals(child.get("ifjihuo")) ? 0xFF333333 : 0xFF999999);
		((TextView) convertView.findViewById(R.id.item_phone)).setText(child.get("phone"));
		// Example: banzhuren "1" and class "数学" give "班主任 数学". Any other banzhuren value shows the
		// class text alone.
		String role = "1".equals(child.get("banzhuren")) ? "班主任 " + child.get("class") : child.get("class");
		((TextView) convertView.findViewById(R.id.contacts_item_title)).setText(role);
		ImageView portrait = (ImageView) convertView.findViewById(R.id.contacts_item_portrait);
		// The default is set before the load, so a recycled row starts from the default picture
		// rather than the previous contact's portrait.
		portrait.setImageResource(R.drawable.zyvt_portrait_default);
		CtWebImageLoader.loadImageUrlToView(context, portrait,
				UserApp.getBaseUrl() + "ctuser.nx?action=getUserPortrait&userId=" + child.get("no"));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
