// Stand-in for Baidu map SDK 2.x com.baidu.mapapi.map.MapController (the SDK can't be had): moves
// and zooms its MapView; animateTo moves at once.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public float setZoom(float level) {
		mapView.zoom = Math.max(mapView.getMinZoomLevel(), Math.min(mapView.getMaxZoomLevel(), level));
		mapView.requestLayout();
		return mapView.zoom;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
		mapView.requestLayout();
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}
}
