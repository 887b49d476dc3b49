// Stand-in for Baidu map SDK 2.x com.baidu.mapapi.map.Geometry (the SDK can't be had): the points
// of a polyline.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Geometry {
	GeoPoint[] points = new GeoPoint[0];

	public void setPolyLine(GeoPoint[] points) {
		this.points = points.clone();
	}
}
