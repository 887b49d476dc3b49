/*
 * Receives a point after coordinate conversion and hands it unchanged to the select-point
 * activity's returnPoint method.
 */
package com.lorrazo.maps.objmap;

import com.lorrazo.maps.nmap.CoordinateHelper;
import com.lorrazo.maps.nmap.LatLng;

final class SelectPointListener implements CoordinateHelper.CoordinateCallback {
    private SelectMapPointActivity activity;

    SelectPointListener(SelectMapPointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConverted(LatLng point) {
        activity.returnPoint(point);
    }
}
