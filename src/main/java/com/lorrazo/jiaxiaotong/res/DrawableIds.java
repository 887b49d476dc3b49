package com.lorrazo.jiaxiaotong.res;

import com.lorrazo.jxt_zyvt.R;

/** The school screens' names for the app's pictures (com.lorrazo.jxt_zyvt.R). */
public final class DrawableIds {
	private DrawableIds() {
	}

	public static final int ic_popup_primary = R.drawable.circle_praise;
	public static final int ic_popup_secondary = R.drawable.circle_comment;
	/**
	 * Inactive members get the same default portrait the contacts list uses.
	 */
	public static final int inactiveAvatar = R.drawable.zyvt_portrait_default;
}
