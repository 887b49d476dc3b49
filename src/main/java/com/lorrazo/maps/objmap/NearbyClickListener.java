/*
 * Starts a nearby query around the marker's position, using the marker's description as the label.
 */
package com.lorrazo.maps.objmap;

import android.view.View;

import com.lorrazo.maps.nmap.MapMarker;

final class NearbyClickListener implements View.OnClickListener {
    private PoiOverlay owner;
    private final MapMarker item;

    NearbyClickListener(PoiOverlay owner, MapMarker item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Positions are stored in millionths of a degree, so dividing by 1E6 gives degrees; for
        // example, a latitude of 39915000 becomes 39.915.
        double x = item.getPosition().getLonE6() / 1E6;
        double y = item.getPosition().getLatE6() / 1E6;
        owner.startQuery("nearbyquery", x, y, item.getDescription());
    }
}
