/*
 * Records a collapsed group in CtListViewActivity.expandedStates, which picks its header icon.
 */
package com.lorrazo.common.select;

import android.widget.ExpandableListView;

final class GroupCollapseListener implements
		ExpandableListView.OnGroupCollapseListener {
	public final void onGroupCollapse(int groupPosition) {
		CtListViewActivity.expandedStates[groupPosition] = false;
	}
}
