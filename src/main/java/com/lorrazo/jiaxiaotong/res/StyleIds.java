package com.lorrazo.jiaxiaotong.res;

import com.lorrazo.jxt_zyvt.R;

/** The school screens' names for the app's styles (com.lorrazo.jxt_zyvt.R). */
public final class StyleIds {
	/**
	 * The class only holds constants, so it is never instantiated.
	 */
	private StyleIds() {
	}

	public static final int popup_anim = R.style.PopupAnimation;
}
