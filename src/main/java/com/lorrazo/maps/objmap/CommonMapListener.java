/*
 * Receives a converted coordinate and saves it as the stored map position one zoom level below the
 * map view's maximum, e.g. level 18 when the maximum is 19.
 */
package com.lorrazo.maps.objmap;

import com.lorrazo.maps.nmap.CoordinateHelper;
import com.lorrazo.maps.nmap.LatLng;

final class CommonMapListener implements CoordinateHelper.CoordinateCallback {
    private CommonMapActivity activity;

    CommonMapListener(CommonMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConverted(LatLng point) {
        ObjMapController.savePosition(point, activity.controller.mapView.getMaxZoomLevel()-1);
    }
}
