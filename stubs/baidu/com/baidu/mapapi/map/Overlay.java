// Stand-in for Baidu map SDK 2.x com.baidu.mapapi.map.Overlay (the SDK can't be had): something a
// MapView holds in getOverlays(); MapView offers it each tap on the map.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Overlay {
	/** Returns true when the overlay took the tap at point p. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
