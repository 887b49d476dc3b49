/*
 * Gathers under map-side names the layout, view and drawable ids of the app's R that the map
 * screens and the marker popup use, so those screens refer only to these constants.
 */
package com.lorrazo.maps;

import com.lorrazo.jxt_zyvt.R;

/**
 * Resource ids of the map screens and the marker popup, as the app's R names them.
 */
public final class MapResources {
	public static final class LayoutIds {
		public static final int mapPopup = R.layout.poi_popup;
		public static final int poiMap = R.layout.act_poi_map;
		public static final int commonMap = R.layout.act_nearby_map;
		public static final int arMap = R.layout.act_armap;
	}

	/**
	 * Some ids here are shared with com.lorrazo.maps.R: btnLocate and R.ViewIds.btn_locate both
	 * name btn_loc, and poiDrawer and R.ViewIds.city_drawer both name slidingdrawer.
	 */
	public static final class ViewIds {
		public static final int popupTitle = R.id.tv_poi_title;
		public static final int popupSubtitle = R.id.tv_poi_subtitle;
		public static final int popupLeftButton = R.id.imgbtn_left;
		public static final int popupRightButton = R.id.imgbtn_right;
		public static final int popupLeftDivider = R.id.img_div1;
		public static final int popupRightDivider = R.id.img_div2;
		public static final int popupClickButton = R.id.layout_poi_info;
		public static final int titleText = R.id.middle_title;
		public static final int appLogo = R.id.icon;
		public static final int btnDone = R.id.finish_btn;
		public static final int btnSearch = R.id.search;
		public static final int btnBack = R.id.btn_back;
		public static final int btnLocate = R.id.btn_loc;
		public static final int btnMyLocation = R.id.position;
		public static final int poiDrawer = R.id.slidingdrawer;
		public static final int arContainer = R.id.ar_container;
	}

	public static final class DrawableIds {
		/**
		 * The same drawable as com.lorrazo.maps.res.DrawableIds.nearbyIcon.
		 */
		public static final int nearbyButton = R.drawable.comm_btn_bg_nearby;
	}
}
