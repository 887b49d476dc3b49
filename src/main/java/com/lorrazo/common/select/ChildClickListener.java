/*
 * Handles a tap on a child row by reading the row's map from the activity's adapter, storing its
 * value and text under the activity's result name in the app's city-value store, and then closing
 * the activity.
 */
package com.lorrazo.common.select;

import android.view.View;
import android.widget.ExpandableListView;

import com.lorrazo.ba.core.UserApp;

import java.util.Map;

final class ChildClickListener implements ExpandableListView.OnChildClickListener {
	// 定义Activity的引用

	private CtListViewActivity activity;

	// 将Activity的引用传递给监听器，以便调用该实例的方法
	ChildClickListener(CtListViewActivity activity) {
		this.activity = activity;
	}

	public final boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		Object item = activity.adapter.getChild(groupPosition, childPosition);
		@SuppressWarnings("unchecked")
		Map<String,Object> mapItem = (Map<String,Object>)item;
		// Nothing is stored when the result name is null or empty, but the activity still closes;
		// the text is stored under the same name plus "_TEXT".
		if(activity.resultName != null && !activity.resultName.equals("")) {
			UserApp.getApp().putCityValue(activity.resultName,  mapItem.get(CtListViewActivity.valueField));
			UserApp.getApp().putCityValue(activity.resultName + "_TEXT",  mapItem.get(CtListViewActivity.textField));
		}
		activity.finish();
		return false;
	}
}
