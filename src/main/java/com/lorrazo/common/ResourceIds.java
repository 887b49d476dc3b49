/*
 * Gives the common screens and helpers fixed names for the app's resource ids, one nested class
 * per group of views, layouts, drawables, colours, dimensions or strings. Each field only copies
 * an app resource constant under a new name, and nothing is computed. Several names in different
 * groups point at the same resource, so editing one view in a layout can affect more than one
 * group.
 */
package com.lorrazo.common;

import com.lorrazo.jxt_zyvt.R;

/**
 * The names the common screens and helpers use for the app's resources.
 */
public final class ResourceIds {
	/**
	 * Private, so no instance is made; the class only holds nested constants.
	 */
	private ResourceIds() {
	}

	/** HistoryPanel's header views and CustomHistoryHelper's history list. */
	public static final class id {
		/**
		 * back_button, Id.back and Ids.backLayoutId all take left_layout, and title_text, Id.title
		 * and Ids.cityNameViewId all take middle_title, so renaming either view touches every
		 * group.
		 */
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

	/**
	 * Lowercase layout and id differ from Layout and Id only by case; they are separate classes
	 * with separate members, so pick the group that belongs to the screen being changed.
	 */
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

	/**
	 * The expanded and collapsed drawables are the two states of a group row, and prevArrow and
	 * nextArrow are a matched pair of the same kind.
	 */
	public static final class DrawableIds {
		public static final int expanded = R.drawable.comm_group_on;
		public static final int collapsed = R.drawable.comm_group_off;
		public static final int titleBar = R.drawable.comm_header_bg;
		public static final int backButton = R.drawable.comm_btn_bg_back;
		public static final int itemBackground = R.drawable.comm_item_click_bg;
		public static final int prevArrow = R.drawable.comm_icon_month_pre;
		public static final int nextArrow = R.drawable.comm_icon_month_next;
		public static final int noteIcon = R.drawable.comm_dian;
	}

	public static final class Layouts {
		public static final int switchCity = R.layout.act_comm_switch_city;
		public static final int popupCity = R.layout.comm_switchcity_letter_selected;
	}

	public static final class Ids {
		public static final int cityListId = R.id.list_view;
		public static final int letterViewId = R.id.MyLetterListView01;
		public static final int searchInputId = R.id.search;
		public static final int cityNameViewId = R.id.middle_title;
		public static final int clearLayoutId = R.id.right_layout;
		public static final int backLayoutId = R.id.left_layout;
	}

	/**
	 * A dimension resource id, not a size: read it through the resources to get pixels.
	 */
	public static final class Dimens {
		public static final int letterTextSize = R.dimen.letter_list_fontsize;
	}

	/**
	 * Colour resource ids, not colour values: resolve them through the resources before drawing.
	 */
	public static final class ColorIds {
		public static final int pageBackground = R.color.white;
		public static final int panelBackground = R.color.bg_gray;
		public static final int gridLine = R.color.line;
		public static final int selectedBackground = R.color.selection;
		public static final int todayBackground = R.color.calendar_zhe_day;
		public static final int dayText = R.color.cal_text;
		public static final int otherMonthText = R.color.noMonth;
	}

	/**
	 * Declared in week order, Sunday first through Saturday.
	 */
	public static final class StringIds {
		public static final int sunday = R.string.Sun;
		public static final int monday = R.string.Mon;
		public static final int tuesday = R.string.Tue;
		public static final int wednesday = R.string.Wed;
		public static final int thursday = R.string.Thu;
		public static final int friday = R.string.Fri;
		public static final int saturday = R.string.Sat;
	}
}
