package com.lorrazo.maps.res;

import com.lorrazo.jxt_zyvt.R;

/**
 * Drawables of the my-location overlay and the marker popup, as the app's R names them.
 */
public final class DrawableIds {
	public static final int locationIcon = R.drawable.icon_location;
	/**
	 * The same drawable as MapResources.DrawableIds.nearbyButton.
	 */
	public static final int nearbyIcon = R.drawable.comm_btn_bg_nearby;
}
