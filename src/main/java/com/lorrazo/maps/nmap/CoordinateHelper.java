package com.lorrazo.maps.nmap;

import android.content.Context;

import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Converts WGS-84 or GCJ-02 coordinates to Baidu coordinates and passes the result to the
 * callback.
 */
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

	final public void centerOnWgs84(LatLng latLng) {
		GeoPoint point = CoordinateConvert.fromWgs84ToBaidu(latLng);
		callback.onConverted(new LatLng(point.getLongitudeE6(), point.getLatitudeE6()));
	}

	/**
	 * Sends the original point minus the conversion offset, moving the opposite way to
	 * centerOnWgs84: original (x) and converted (x+d) give x−d.
	 */
	final public void animateToWgs84(LatLng latLng) {
		GeoPoint point = CoordinateConvert.fromWgs84ToBaidu(latLng);

		LatLng ll = new LatLng(point.getLongitudeE6(), point.getLatitudeE6());
		double offx = ll.getLongitude() - latLng.getLongitude();
		double offy = ll.getLatitude() - latLng.getLatitude();
		LatLng ll2 = new LatLng(latLng.getLongitude() - offx, latLng.getLatitude() - offy);
		callback.onConverted(ll2);
	}

	final public void centerOnGcj(LatLng latLng) {
		GeoPoint point = CoordinateConvert.fromGcjToBaidu(latLng);
		callback.onConverted(new LatLng(point.getLongitudeE6(), point.getLatitudeE6()));
	}

	/**
	 * Same inverse offset as animateToWgs84, for GCJ-02 input.
	 */
	final public void animateToGcj(LatLng latLng) {
		GeoPoint point = CoordinateConvert.fromGcjToBaidu(latLng);

		LatLng ll = new LatLng(point.getLongitudeE6(), point.getLatitudeE6());
		double offx = ll.getLongitude() - latLng.getLongitude();
		double offy = ll.getLatitude() - latLng.getLatitude();
		LatLng ll2 = new LatLng(latLng.getLongitude() - offx, latLng.getLatitude() - offy);
		callback.onConverted(ll2);
	}

}
