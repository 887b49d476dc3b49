package com.lorrazo.maps.res;

import com.lorrazo.jxt_zyvt.R;

/**
 * Layouts of the marker popups, as the app's R names them.
 */
public final class LayoutIds {
	/**
	 * The taxi variant of the marker popup; the plain one is MapResources.LayoutIds.mapPopup.
	 */
	public static final int taxiPopupLayout = R.layout.poi_popup_taxi;
}
