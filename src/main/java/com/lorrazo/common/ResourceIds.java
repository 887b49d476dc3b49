package com.lorrazo.common;

import com.lorrazo.jxt_zyvt.R;

/**
 * Resource ids of the common helpers, as the app's R names them.
 */
public final class ResourceIds {
	public static final class id {
		public static final int back_button = R.id.btn_back;
		public static final int empty_panel = R.id.empty_panel;
		public static final int right_image = R.id.right_img;
		public static final int title_text = R.id.middle_title;
		public static final int header_layout = R.id.headerLayout;
		public static final int icon_view = R.id.icon;
	}
}
