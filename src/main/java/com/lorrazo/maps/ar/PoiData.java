/*
 * Holds one point of interest. Its position and name are fixed in the constructor; its distance,
 * bearing and compass offsets are filled in by PoiView relative to the first entry of its list and
 * read back when drawing.
 */
package com.lorrazo.maps.ar;

public final class PoiData {
	private double latitude;
	private double longitude;
	private String name;
	private double distance;
	private double bearing;
	private double offsetX;
	private double offsetY;

	/**
	 * Takes longitude before latitude; the derived values stay 0 until set.
	 */
	public PoiData(double longitude, double latitude, String name) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.name = name;
	}
	
	public final double getLatitude() {
		return latitude;
	}

	public final double getLongitude() {
		return longitude;
	}

	public final String getName() {
		return name;
	}
	
	public final double getDistance() {
		return distance;
	}
	
	public final void setDistance(double distance) {
		this.distance = distance;
	}
	
	public final double getBearing() {
		return bearing;
	}
	
	public final void setBearing(double bearing) {
		this.bearing = bearing;
	}
	
	public final double getOffsetX() {
		return offsetX;
	}
	
	public final void setOffsetX(double offset) {
		this.offsetX = offset;
	}
	
	public final double getOffsetY() {
		return offsetY;
	}
	
	public final void setOffsetY(double offset) {
		this.offsetY = offset;
	}
}
