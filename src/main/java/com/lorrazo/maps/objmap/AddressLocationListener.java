/*
 * Receives a converted coordinate, stores it as the lookup's result point, and only then starts
 * the lookup's inner GeocodeTask, so the task never runs before the conversion has finished.
 */
package com.lorrazo.maps.objmap;

import com.lorrazo.maps.nmap.CoordinateHelper;
import com.lorrazo.maps.nmap.LatLng;

final class AddressLocationListener implements CoordinateHelper.CoordinateCallback {
    private AddressLookup owner;
    AddressLocationListener(AddressLookup owner) {
        this.owner = owner;
    }

    @Override
    public final void onConverted(LatLng point) {
        // Update coordinates
        owner.resultLongitude = point.getLongitude();
        owner.resultLatitude = point.getLatitude();

        // Start the task for retrieving the geocode information
        owner.new GeocodeTask().execute();
    }
}
