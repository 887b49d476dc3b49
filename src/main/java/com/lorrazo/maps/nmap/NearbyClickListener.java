/*
 * Starts a nearby search around a bubble's marker. The marker's micro-degree position is divided
 * by 1E6, so 116400000 becomes 116.4, and is passed with its description to PoiOverlay.startQuery.
 */
package com.lorrazo.maps.nmap;

import android.view.View;

final class NearbyClickListener implements View.OnClickListener {
    private final MapMarker item;
    private PoiOverlay overlay;


    NearbyClickListener(PoiOverlay overlay, MapMarker item) {
        this.overlay = overlay;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        double x, y;
        x = item.getPosition().getLonE6() / 1E6;
        y = item.getPosition().getLatE6() / 1E6;
        overlay.startQuery("nearbyquery", x, y, item.getDescription());
    }
}
