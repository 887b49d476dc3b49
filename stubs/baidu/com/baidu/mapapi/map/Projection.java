// Stand-in for Baidu map SDK 2.x com.baidu.mapapi.map.Projection (the SDK can't be had): converts
// between map points and the MapView's pixels. The stand-in's map is a plain grid of degrees:
// at zoom z one degree is 256 * 2^z / 360 pixels on both axes, the centre at the view's middle.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double pixelsPerE6() {
		return 256 * Math.pow(2, mapView.getZoomLevel()) / 360 / 1e6;
	}

	public Point toPixels(GeoPoint p, Point out) {
		if (out == null)
			out = new Point();
		GeoPoint c = mapView.getMapCenter();
		double s = pixelsPerE6();
		out.x = mapView.getWidth() / 2 + (int) Math.round((p.getLongitudeE6() - c.getLongitudeE6()) * s);
		out.y = mapView.getHeight() / 2 - (int) Math.round((p.getLatitudeE6() - c.getLatitudeE6()) * s);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint c = mapView.getMapCenter();
		double s = pixelsPerE6();
		return new GeoPoint(c.getLatitudeE6() - (int) Math.round((y - mapView.getHeight() / 2) / s),
				c.getLongitudeE6() + (int) Math.round((x - mapView.getWidth() / 2) / s));
	}
}
