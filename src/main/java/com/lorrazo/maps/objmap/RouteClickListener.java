/*
 * Starts a route query to the marker. Its position is converted from millionths of a degree into
 * degrees (e.g. 116397000 becomes 116.397) and passed along with its description.
 */
package com.lorrazo.maps.objmap;

import android.view.View;

import com.lorrazo.maps.nmap.MapMarker;

final class RouteClickListener implements View.OnClickListener {
    private PoiOverlay owner;
    private final MapMarker item;

    RouteClickListener(PoiOverlay owner, MapMarker item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        double x = item.getPosition().getLonE6() / 1E6;
        double y = item.getPosition().getLatE6() / 1E6;
        owner.startQuery("route", x, y, item.getDescription());
    }
}
