/*
 * Wraps the Baidu location client. The constructor configures the client and registers this object
 * as its listener, start and stop switch it on and off, and each fix is wrapped in a LatLng and
 * passed to the callback. The first non-null fix since construction goes to onFirstFix, and every
 * later one goes to onLocationUpdate.
 */
package com.lorrazo.maps.nmap;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lorrazo.ba.core.UserApp;

final public class LocationTracker implements BDLocationListener {
	public LocationClient client = null;

	private LatLng lastLocation = null;

	private LocationCallback callback;

	protected Context context;

	public interface LocationCallback {
		public void onStart();
		
		public void onFirstFix(LatLng location);

		public void onLocationUpdate(LatLng location);

	}

	public LocationTracker(Context context, LocationCallback callback) {
		this.context = context;
		this.callback = callback;
		// Built on the application context from UserApp rather than on the context argument.
		client = new LocationClient(UserApp.getApp());
		client.setAK(MapManager.key);
		client.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setProdName("cmcc_autotraffic");
		option.setOpenGps(true);
		option.setAddrType("all");
		// Requests Baidu lat/lng coordinates, with GPS enabled, a fix every 5000 ms and full
		// address data.
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.disableCache(false);
		client.setLocOption(option);
	}

	final public void start() {
		// Both start and stop check the client state, so repeated calls do nothing.
		if (client != null && !client.isStarted()) {
			client.start();
		}
	}

	final public void stop() {
		if (client != null && client.isStarted()) {
			client.stop();
		}
	}

	@Override
	final public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			return;
		}
		double lng = location.getLongitude();
		double lat = location.getLatitude();
		LatLng point = new LatLng(lng, lat);
		// Keeps the raw location on the point for callers that need more than coordinates.
		point.tag = location;
		// stop never resets lastLocation, so fixes after a restart count as updates.
		if (lastLocation == null) {
			lastLocation = point;
			if (callback != null) {
				callback.onFirstFix(point);
			}
		} else {
			lastLocation = point;
			if (callback != null) {
				callback.onLocationUpdate(point);
			}
		}
	}

	final public void onReceivePoi(BDLocation poiLocation) {
	}
}
