/*
 * Forwards location tracker events to the controller. Each fix updates targetPoint, and the first
 * fix may also center and zoom the map; every event is then passed on to mapMoveListener when it
 * is set.
 */
package com.lorrazo.maps.objmap;

import com.lorrazo.maps.nmap.LatLng;
import com.lorrazo.maps.nmap.LocationTracker;

final class MapListenerAdapter implements LocationTracker.LocationCallback {

    private ObjMapController panel;

    MapListenerAdapter(ObjMapController panel) {
        this.panel = panel;
    }

    public final void onFirstFix(LatLng geoPoint) {
        panel.targetPoint = new LatLng(geoPoint.getLongitude(), geoPoint.getLatitude());
        if (panel.centerOnTarget) {
            panel.mapView.animateTo(panel.targetPoint);
            // The zoom is only ever raised here. At level 12.6, rounding gives 13, so a
            // defaultZoom of 13 leaves the zoom unchanged.
            if (Math.round(panel.mapView.getZoomLevel()) < panel.defaultZoom)
                panel.mapView.setZoom(panel.defaultZoom);
        }
        if (panel.mapMoveListener!=null) {
            panel.mapMoveListener.onFirstFix(geoPoint);
        }
    }

    public final void onStart() {
        if (panel.mapMoveListener!=null) {
            panel.mapMoveListener.onStart();
        }
    }

    public final void onLocationUpdate(LatLng geoPoint) {
        panel.targetPoint = new LatLng(geoPoint.getLongitude(), geoPoint.getLatitude());
        if (panel.mapMoveListener!=null) {
            panel.mapMoveListener.onLocationUpdate(geoPoint);
        }
    }
}
