/*
 * Converts points between WGS-84 or GCJ-02 coordinates and Baidu coordinates through the Baidu SDK
 * converter. Each result goes to the callback given at construction instead of being returned, and
 * the callback runs synchronously inside the call. The two forward methods use the converter
 * directly. The two reverse methods have no converter of their own and approximate the inverse
 * from the forward offset.
 */
package com.lorrazo.maps.nmap;

import android.content.Context;

import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;

final public class CoordinateHelper {

	public interface CoordinateCallback {
		public void onConverted(LatLng newGeoPoint);
	}

	private CoordinateCallback callback;
	protected Context context;

	public CoordinateHelper(Context context, CoordinateCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	final public void wgs84ToBaidu(LatLng latLng) {
		GeoPoint point = CoordinateConvert.fromWgs84ToBaidu(latLng);
		// The converter returns microdegrees; the int LatLng constructor takes them longitude
		// first and divides by one million.
		callback.onConverted(new LatLng(point.getLongitudeE6(), point.getLatitudeE6()));
	}

	/**
	 * Sends the original point minus the conversion offset, moving the opposite way to
	 * wgs84ToBaidu: original (x) and converted (x+d) give x−d.
	 */
	final public void baiduToWgs84(LatLng latLng) {
		GeoPoint point = CoordinateConvert.fromWgs84ToBaidu(latLng);

		LatLng ll = new LatLng(point.getLongitudeE6(), point.getLatitudeE6());
		double offx = ll.getLongitude() - latLng.getLongitude();
		double offy = ll.getLatitude() - latLng.getLatitude();
		// For example, an input longitude of 116.0000 that converts to 116.0065 gives offx 0.0065
		// and a result of 115.9935.
		LatLng ll2 = new LatLng(latLng.getLongitude() - offx, latLng.getLatitude() - offy);
		callback.onConverted(ll2);
	}

	final public void gcjToBaidu(LatLng latLng) {
		GeoPoint point = CoordinateConvert.fromGcjToBaidu(latLng);
		callback.onConverted(new LatLng(point.getLongitudeE6(), point.getLatitudeE6()));
	}

	/**
	 * Same inverse offset as baiduToWgs84, for GCJ-02 output.
	 */
	final public void baiduToGcj(LatLng latLng) {
		GeoPoint point = CoordinateConvert.fromGcjToBaidu(latLng);

		LatLng ll = new LatLng(point.getLongitudeE6(), point.getLatitudeE6());
		double offx = ll.getLongitude() - latLng.getLongitude();
		double offy = ll.getLatitude() - latLng.getLatitude();
		LatLng ll2 = new LatLng(latLng.getLongitude() - offx, latLng.getLatitude() - offy);
		callback.onConverted(ll2);
	}

}
