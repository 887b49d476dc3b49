/*
 * A point that keeps degree values alongside the integer microdegree form held by GeoPoint, so it
 * can be passed straight to Baidu map calls.
 */
package com.lorrazo.maps.nmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public final class LatLng extends GeoPoint {
	private double latitude;
	private double longitude;

	public Object tag;

	public LatLng(double longitude, double latitude) {
		// The superclass takes latitude first; the int cast truncates beyond six decimal places.
		super((int) (latitude * 1000000), (int) (longitude * 1000000));
		this.longitude = longitude;
		this.latitude = latitude;
	}

	/**
	 * The microdegree constructor, longitude first. Int arguments select it, so new LatLng(116,
	 * 39) means 0.000116 and 0.000039 degrees.
	 */
	public LatLng(int lon, int lat) {
		super(lat, lon);
		longitude = lon / 1000000d;
		latitude = lat / 1000000d;
	}

	public LatLng() {
		super(0, 0);
		longitude = 0;
		latitude = 0;
	}

	public final double getLongitude() {
		return longitude;
	}

	public final double getLatitude() {
		return latitude;
	}

	public final int getLonE6() {
		return (int) (longitude * 1000000);
	}

	public final int getLatE6() {
		return (int) (latitude * 1000000);
	}

	final public boolean isValid() {
		return isValidCoord(longitude, latitude);
	}

	final public static boolean isValidCoord(double longitude, double latitude) {
		// A point with either coordinate within 0.001 degrees of zero counts as invalid, and that
		// includes the no-argument point.
		return (Math.abs(longitude) > 0.001 && Math.abs(latitude) > 0.001);
	}
}
