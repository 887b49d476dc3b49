/*
 * Starts a route to a bubble's marker. Its micro-degree position becomes degrees (39900000 / 1E6 =
 * 39.9) and goes with its description to PoiOverlay.startQuery as a "route" action.
 */
package com.lorrazo.maps.nmap;

import android.view.View;

final class RouteClickListener implements View.OnClickListener {
    private final MapMarker item;
    private PoiOverlay overlay;

    RouteClickListener(PoiOverlay overlay, MapMarker item) {
        this.overlay = overlay;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        double x, y;
        x = item.getPosition().getLonE6() / 1E6;
        y = item.getPosition().getLatE6() / 1E6;
        overlay.startQuery("route", x, y, item.getDescription());
    }
}
