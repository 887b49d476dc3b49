/*
 * Routes location-tracker events to a LocationFetcher. The first fix and later updates both go to
 * onLocation, which filters them, while onStart closes the progress dialog and reports an error to
 * the fetcher's callback.
 */
package com.lorrazo.maps.objmap;

import com.lorrazo.maps.nmap.LatLng;
import com.lorrazo.maps.nmap.LocationTracker;

final class FetcherLocationCallback implements LocationTracker.LocationCallback {
    private LocationFetcher owner;
    FetcherLocationCallback(LocationFetcher owner) {
        this.owner = owner;
    }

    @Override
    public final void onFirstFix(LatLng coord) {
        owner.onLocation(coord);
    }

    @Override
    public final void onLocationUpdate(LatLng coord) {
        owner.onLocation(coord);
    }

    @Override
    public final void onStart() {
        owner.dismissDialog();
        if(owner.callback != null)
            owner.callback.onError("Location not found");
    }
}
