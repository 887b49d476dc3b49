package com.lorrazo.maps;

/**
 * Resource ids of the map controller, the point picker and the city drawer, as the app's R
 * names them.
 */
public final class R {
	public static final class drawable {
		public static final int maps_gd_poiinfo_01 = com.lorrazo.jxt_zyvt.R.drawable.v2_icon_biaoji_a;
		public static final int maps_gd_poiinfo_02 = com.lorrazo.jxt_zyvt.R.drawable.v2_icon_biaoji_b;
		public static final int maps_gd_poiinfo_03 = com.lorrazo.jxt_zyvt.R.drawable.v2_icon_biaoji_c;
		public static final int maps_gd_poiinfo_04 = com.lorrazo.jxt_zyvt.R.drawable.v2_icon_biaoji_d;
		public static final int maps_gd_poiinfo_05 = com.lorrazo.jxt_zyvt.R.drawable.v2_icon_biaoji_e;
		public static final int maps_gd_poiinfo_06 = com.lorrazo.jxt_zyvt.R.drawable.v2_icon_biaoji_f;
		public static final int maps_gd_poiinfo_07 = com.lorrazo.jxt_zyvt.R.drawable.v2_icon_biaoji_g;
		public static final int maps_gd_poiinfo_08 = com.lorrazo.jxt_zyvt.R.drawable.v2_icon_biaoji_h;
		public static final int maps_gd_poiinfo_09 = com.lorrazo.jxt_zyvt.R.drawable.v2_icon_biaoji_i;
		public static final int maps_gd_poiinfo_10 = com.lorrazo.jxt_zyvt.R.drawable.v2_icon_biaoji_j;
		public static final int maps_marker_icon = com.lorrazo.jxt_zyvt.R.drawable.v2_icon_biaoji;
		public static final int maps_bus_station_start = com.lorrazo.jxt_zyvt.R.drawable.poi_start;
		public static final int maps_bus_station_end = com.lorrazo.jxt_zyvt.R.drawable.poi_end;
	}

	public static final class id {
		public static final int map_view = com.lorrazo.jxt_zyvt.R.id.mapView;
		public static final int zoom_controls = com.lorrazo.jxt_zyvt.R.id.zoom;
	}

	public static final class DrawableIds {
		public static final int city_item_icon = com.lorrazo.jxt_zyvt.R.drawable.icon_location;
		public static final int drawer_opened_icon = com.lorrazo.jxt_zyvt.R.drawable.arrow_down;
		public static final int drawer_closed_icon = com.lorrazo.jxt_zyvt.R.drawable.arrow_up;
		public static final int btn_locate_bg = com.lorrazo.jxt_zyvt.R.drawable.comm_icon_locate;
		public static final int select_point_icon = com.lorrazo.jxt_zyvt.R.drawable.comm_icon_select_spot;
	}

	public static final class LayoutIds {
		public static final int select_map_point = com.lorrazo.jxt_zyvt.R.layout.act_map_point_select;
		public static final int city_grid_item = com.lorrazo.jxt_zyvt.R.layout.grid_item_menu;
	}

	public static final class ViewIds {
		public static final int city_drawer = com.lorrazo.jxt_zyvt.R.id.slidingdrawer;
		public static final int city_drawer_handle = com.lorrazo.jxt_zyvt.R.id.handle_btn;
		public static final int city_grid = com.lorrazo.jxt_zyvt.R.id.gridview;
		public static final int btn_locate = com.lorrazo.jxt_zyvt.R.id.btn_loc;
		public static final int city_item_image = com.lorrazo.jxt_zyvt.R.id.item_image;
		public static final int city_item_name = com.lorrazo.jxt_zyvt.R.id.item_name;
	}
}
