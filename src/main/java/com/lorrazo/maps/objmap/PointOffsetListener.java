/*
 * Turns a coordinate conversion of one origin point into a longitude and latitude shift and passes
 * it to the owner's applyOffset. For example, a latitude of 30.0 converted to 30.002 gives dy
 * 0.002.
 */
package com.lorrazo.maps.objmap;

import com.lorrazo.maps.nmap.CoordinateHelper;
import com.lorrazo.maps.nmap.LatLng;

final class PointOffsetListener implements CoordinateHelper.CoordinateCallback {
    private final LatLng origin;
    private CityChangeHandler owner;

    PointOffsetListener(CityChangeHandler owner, LatLng origin) {
        this.owner = owner;
        this.origin = origin;
    }

    public final void onConverted(LatLng offsetOrigin) {
        double dx = offsetOrigin.getLongitude() - origin.getLongitude();
        double dy = offsetOrigin.getLatitude() - origin.getLatitude();
        owner.applyOffset(dx, dy);
    }

}
