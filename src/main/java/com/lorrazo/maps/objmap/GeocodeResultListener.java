/*
 * Finishes a fetch after coordinate conversion: it closes the fetcher's progress dialog and passes
 * the converted longitude, the converted latitude and the chosen label to the callback. The
 * address passed in is stored in detail but is not used here.
 */
package com.lorrazo.maps.objmap;

import com.lorrazo.maps.nmap.CoordinateHelper;
import com.lorrazo.maps.nmap.LatLng;

final class GeocodeResultListener implements CoordinateHelper.CoordinateCallback {
    private LocationFetcher owner;
    private final String label;
    private final String detail;
    GeocodeResultListener(LocationFetcher owner, String label, String detail) {
        this.owner = owner;
        this.label = label;
        this.detail = detail;
    }

    @Override
    public final void onConverted(LatLng coord) {
        owner.dismissDialog();
        // callback is not null-checked here; deliverLocation creates this listener only after it
        // has checked that callback is non-null.
        owner.callback.onLocated(coord.getLongitude(), coord.getLatitude(), label);
    }
}
