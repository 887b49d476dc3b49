/*
 * Copies the app's generated ids under the names the message rows use: placeholder and portrait
 * drawables, the picture grid cell, the score row, the homework completion row and the OA receipt
 * page.
 */
package com.lorrazo.weixun.msgview;

import com.lorrazo.jxt_zyvt.R;

/**
 * The names the message rows and their screens use for the app's resources
 * (com.lorrazo.jxt_zyvt.R).
 */
public final class ResIds {
	/**
	 * Holds only constants and cannot be instantiated.
	 */
	private ResIds() {
	}

	public static final class drawable {
		public static final int image_placeholder = R.drawable.pic_ico;
		public static final int location_icon = R.drawable.loc;
	}

	public static final class Drawables {
		public static final int defaultAvatar = R.drawable.zyvt_portrait_default;
		/**
		 * The same drawable as defaultAvatar, so both show the default portrait.
		 */
		public static final int inactivePortrait = R.drawable.zyvt_portrait_default;
		public static final int emptyCell = R.drawable.transparent_bg;
	}

	/** The picture grid of a post (item_gridview). */
	public static final class Layouts {
		public static final int imageGridItem = R.layout.item_gridview;
	}

	/**
	 * The image view inside the imageGridItem cell.
	 */
	public static final class Ids {
		public static final int imageView = R.id.item_grid_image;
	}

	/** The scores of a test (ach_item). */
	public static final class Layout {
		public static final int scoreItem = R.layout.ach_item;
	}

	/**
	 * The two views inside the scoreItem row.
	 */
	public static final class Id {
		public static final int subject = R.id.achkemu;
		public static final int score = R.id.achcj;
	}

	/** Homework completion (zywcqk, zywcqk_item) and the OA receipts (act_wxschooloainfo). */
	public static final class layout {
		public static final int student_item = R.layout.zywcqk_item;
		public static final int wx_school_oa_huizhe = R.layout.act_wxschooloainfo;
	}

	public static final class id {
		public static final int student_name = R.id.stuname;
		public static final int finished_layout = R.id.ywancheng;
		/**
		 * The homework completion ids come in finished and unfinished sets of three: a layout, a
		 * grid and a count for each side.
		 */
		public static final int finished_grid = R.id.ywczy;
		public static final int finished_count = R.id.ywczy_num;
		public static final int unfinished_layout = R.id.wwancheng;
		public static final int unfinished_grid = R.id.wwczy;
		public static final int unfinished_count = R.id.wwczy_num;
		public static final int tv_title = R.id.title;
		public static final int tv_content = R.id.noticecontent;
		public static final int tv_time = R.id.tv_time;
		public static final int list_fragment = R.id.frg_wxlist;
	}
}
