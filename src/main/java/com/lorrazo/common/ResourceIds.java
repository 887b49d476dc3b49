package com.lorrazo.common;

import com.lorrazo.jxt_zyvt.R;

/**
 * The app's resources under the names the common screens use.
 */
public final class ResourceIds {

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

	public static final class Dimens {
		public static final int letterTextSize = R.dimen.letter_list_fontsize;
	}

	public static final class ColorIds {
		public static final int pageBackground = R.color.white;
		public static final int panelBackground = R.color.bg_gray;
		public static final int gridLine = R.color.line;
		public static final int selectedBackground = R.color.selection;
		public static final int todayBackground = R.color.calendar_zhe_day;
		public static final int dayText = R.color.cal_text;
		public static final int otherMonthText = R.color.noMonth;
	}

	public static final class DrawableIds {
		public static final int titleBar = R.drawable.comm_header_bg;
		public static final int backButton = R.drawable.comm_btn_bg_back;
		public static final int itemBackground = R.drawable.comm_item_click_bg;
		public static final int prevArrow = R.drawable.comm_icon_month_pre;
		public static final int nextArrow = R.drawable.comm_icon_month_next;
		public static final int noteIcon = R.drawable.comm_dian;
	}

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
