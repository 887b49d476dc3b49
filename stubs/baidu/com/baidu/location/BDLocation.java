// Stand-in for Baidu location SDK com.baidu.location.BDLocation (the SDK can't be had): one fix,
// in the coordinate type its LocationClient was asked for.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final float direction;

	BDLocation(double longitude, double latitude, float radius, float direction) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.radius = radius;
		this.direction = direction;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	/** The SDK's own spelling. */
	public float getDerect() {
		return direction;
	}
}
