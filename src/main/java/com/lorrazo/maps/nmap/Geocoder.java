/*
 * Starts reverse geocoding through a Baidu search object bound to the shared map manager, with a
 * GeocodeListener delivering results to the given callback.
 */
package com.lorrazo.maps.nmap;

import android.content.Context;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKSearch;

final public class Geocoder {
	private MKSearch searcher;
	protected Context context;
	GeocodeCallback callback;
	int searchType;

	public interface GeocodeCallback {
		public void onAddress(String address);

		public void onError(String error);
	}

	public Geocoder(Context context, GeocodeCallback callback) {
		this.context = context;
		this.callback = callback;
		searcher = new MKSearch();
		// Needs MapManager.init to have run first so that a manager exists.
		searcher.init((BMapManager) MapManager.getManager(), new GeocodeListener(this));
	}

	final public void geocode(LatLng location) {
		// Set before the request because the listener reads it when the result arrives; a second
		// call before then overwrites it.
		searchType = 9;
		searcher.reverseGeocode(location);
	}
}
