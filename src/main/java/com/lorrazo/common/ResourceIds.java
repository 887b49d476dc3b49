package com.lorrazo.common;

import com.lorrazo.jxt_zyvt.R;

/**
 * The names the common screens and helpers use for the app's resources.
 */
public final class ResourceIds {
	private ResourceIds() {
	}

	/** HistoryPanel's header views and CustomHistoryHelper's history list. */
	public static final class id {
		public static final int back_button = R.id.left_layout;
		public static final int empty_panel = R.id.no_data_layout;
		public static final int right_image = R.id.right_img;
		public static final int title_text = R.id.middle_title;
		public static final int header_layout = R.id.header;
		public static final int icon_view = R.id.icon;
		public static final int history_layout = R.id.history_layout;
		public static final int history_list = R.id.history;
		public static final int history_item_memo = R.id.textView_HistoryItemMemo;
		public static final int history_item_name = R.id.textView_HistoryItemName;
	}

	public static final class layout {
		public static final int history_list_item = R.layout.comm_history_list_item;
	}

	/** NotifyBar's rolling text. */
	public static final class Anim {
		public static final int noticeText = R.anim.comm_push_in_senter;
	}

	/** The pick list (CtListViewActivity, ExpandableAdapter). */
	public static final class Layout {
		public static final int activity = R.layout.act_comm_ct_treeview;
		public static final int item = R.layout.act_comm_ct_treeview_item;
	}

	public static final class Id {
		public static final int title = R.id.middle_title;
		public static final int back = R.id.left_layout;
		public static final int list = R.id.expandableListView;
		public static final int text = R.id.item_title;
	}

	public static final class DrawableIds {
		public static final int expanded = R.drawable.comm_group_on;
		public static final int collapsed = R.drawable.comm_group_off;
	}
}
