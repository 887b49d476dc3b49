/*
 * Bridges the tracker's callbacks to the location overlay. Each first fix or update first moves
 * the overlay's marker and is then passed to the overlay's listener, if one is set. Start notices
 * are only forwarded.
 */
package com.lorrazo.maps.objmap;

import com.lorrazo.maps.nmap.LatLng;
import com.lorrazo.maps.nmap.LocationTracker;

final class OverlayLocationCallback implements LocationTracker.LocationCallback {
	private NmapLocationOverlay owner;

	OverlayLocationCallback(NmapLocationOverlay owner) {
		this.owner = owner;
	}

	@Override
	public void onFirstFix(LatLng point) {
		owner.updateLocation(point);
		if(owner.listener != null)
			owner.listener.onFirstFix(point);
	}

	@Override
	public void onLocationUpdate(LatLng point) {
		owner.updateLocation(point);
		if(owner.listener != null)
			owner.listener.onLocationUpdate(point);
	}

	@Override
	public void onStart() {
		if(owner.listener != null)
			owner.listener.onStart();
	}
}
