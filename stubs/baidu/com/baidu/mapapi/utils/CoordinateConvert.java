// Stand-in for Baidu map SDK 2.x com.baidu.mapapi.utils.CoordinateConvert (the SDK can't be had).
// The stand-in's datums differ by fixed shifts of the size the real ones have in the app's
// cities: GCJ-02 is WGS-84 moved by GCJ_SHIFT, the map's own (BD-09) grid is GCJ-02 moved by
// BD_SHIFT, both {longitude, latitude} in micro-degrees.
package com.baidu.mapapi.utils;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class CoordinateConvert {
	public static final int[] GCJ_SHIFT = { 5300, -2700 };
	public static final int[] BD_SHIFT = { 6500, 6000 };

	public static GeoPoint fromWgs84ToBaidu(GeoPoint p) {
		return fromGcjToBaidu(shift(p, GCJ_SHIFT, 1));
	}

	public static GeoPoint fromGcjToBaidu(GeoPoint p) {
		return shift(p, BD_SHIFT, 1);
	}

	/** Moves p by sign times the shift. */
	public static GeoPoint shift(GeoPoint p, int[] by, int sign) {
		return new GeoPoint(p.getLatitudeE6() + sign * by[1], p.getLongitudeE6() + sign * by[0]);
	}
}
