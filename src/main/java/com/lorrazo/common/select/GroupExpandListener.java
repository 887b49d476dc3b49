/*
 * Records an expanded group in CtListViewActivity.expandedStates, which picks its header icon.
 */
package com.lorrazo.common.select;

import android.widget.ExpandableListView;

final class GroupExpandListener implements
		ExpandableListView.OnGroupExpandListener {
	public final void onGroupExpand(int groupPosition) {
		CtListViewActivity.expandedStates[groupPosition] = true;
	}
}
