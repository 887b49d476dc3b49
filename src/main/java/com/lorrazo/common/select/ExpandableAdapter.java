/*
 * Adapts a list of GroupItem records, each holding a group key and its child maps, to an
 * ExpandableListView. Group headers are TextViews built in code, and each header's left icon is
 * chosen from CtListViewActivity.expandedStates. Child rows are inflated from a layout and show
 * the map value under CtListViewActivity.textField. Both static fields must be set before the list
 * draws, and CtListViewActivity.onCreate sets them before calling setAdapter.
 */
package com.lorrazo.common.select;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ExpandableAdapter extends BaseExpandableListAdapter {

	// 分组列表

	private List<GroupItem> groups = new ArrayList<GroupItem>();

	private Context context;

	/**
	 * One header and its children; the children are the raw row maps that getChildView and the
	 * child click listener cast back to maps.
	 */
	public static final class GroupItem {
		public Object group;
		public List<Object> children = new ArrayList<Object>();
	}

	public ExpandableAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

	}

	// 获取分组集合

	public final List<GroupItem> getGroups() {

		return groups;

	}

	// 设置分组集合

	public final void setGroups(List<GroupItem> groups) {

		// Only swaps the reference and does not notify the list, so the caller attaches or
		// refreshes the adapter afterwards.
		this.groups = groups;

	}

	// 清空分组(动态数据可使用）

	public final void clear() {

		groups.clear();

	}

	public final Object getChild(int groupPosition, int childPosition) {

		return groups.get(groupPosition).children.get(childPosition);

	}

	public final long getChildId(int groupPosition, int childPosition) {

		// Child ids are positions within their group, so the same ids repeat across groups.
		return childPosition;

	}

	public final int getChildrenCount(int groupPosition) {

		return groups.get(groupPosition).children.size();

	}

	// 创建显示子条目的View视图

	public final View getChildView(int groupPosition, int childPosition,

			boolean isLastChild, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// A row is inflated only when the list offers none to reuse, and the text is reset on
			// every call.
			convertView = inflater.inflate(com.lorrazo.common.ResourceIds.Layout.item, null);
		}
		Object obj = getChild(groupPosition, childPosition);
		@SuppressWarnings("unchecked")
		Map<String,Object> mapItem = (Map<String,Object>)obj;
		TextView nameView = (TextView) convertView.findViewById(com.lorrazo.common.ResourceIds.Id.text);
		// A row with no value under the text field throws here, because toString is called on that
		// value.
		nameView.setText(mapItem.get(CtListViewActivity.textField).toString());
		return convertView;
	}

	public final Object getGroup(int groupPosition) {

		return groups.get(groupPosition).group;

	}

	public final int getGroupCount() {
		return groups.size();
	}

	public final long getGroupId(int groupPosition) {

		return groupPosition;

	}

	public final View getGroupView(int groupPosition, boolean isExpanded,

			View convertView, ViewGroup parent) {

		TextView textView = null;

		// A header view is built only when none is offered for reuse. A reused view is cast to
		// TextView and only gets new text and a new icon.
		if (convertView == null) {

			AbsListView.LayoutParams params = new AbsListView.LayoutParams(

			// 宽度为充满整个窗口
					ViewGroup.LayoutParams.FILL_PARENT,

					// 高度为分类选项的高度

					CtListViewActivity.groupHeight);

			textView = new TextView(context);

			// 设置字体颜色

			textView.setTextColor(Color.WHITE);

			textView.setLayoutParams(params);

			// 设置垂直居中、靠左

			textView.setGravity(Gravity.CENTER_VERTICAL

					| Gravity.LEFT);

			// 设置内间隔

			textView.setPadding(10, 0, 0, 0);

			// 字体大小

			textView.setTextSize(20);

			// 设置背景颜色

			textView.setBackgroundColor(Color.GRAY);
		} else {

			textView = (TextView) convertView;

		}

		// 设置文字内容

		textView.setText(" " + getGroup(groupPosition).toString());
		// The icon follows expandedStates, which the expand and collapse listeners keep current,
		// and not the isExpanded argument. Bounds are set by hand because setCompoundDrawables
		// does not size the drawable itself.
		if (CtListViewActivity.expandedStates[groupPosition]) {
			// 展开状态的图标

			Drawable up = context.getResources().getDrawable(com.lorrazo.common.ResourceIds.DrawableIds.expanded);

			// 设置图标大小

			up.setBounds(0, 0, CtListViewActivity.indicatorWidth, CtListViewActivity.indicatorHeight);

			textView.setCompoundDrawables(up, null, null, null);

		} else {

			// 收起状态的图标

			Drawable down = context.getResources().getDrawable(com.lorrazo.common.ResourceIds.DrawableIds.collapsed);

			// 设置图标大小

			down.setBounds(0, 0, CtListViewActivity.indicatorWidth, CtListViewActivity.indicatorHeight);

			textView.setCompoundDrawables(down, null, null, null);

		}

		return textView;

	}

	public final boolean hasStableIds() {

		return true;

	}

	public final boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;

	}

	private LayoutInflater inflater;
}
