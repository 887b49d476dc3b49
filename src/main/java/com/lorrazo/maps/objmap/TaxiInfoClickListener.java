/*
 * Click handler on a taxi popup that opens the overlay's vehicle-info dialog for the marker it was
 * built with.
 */
package com.lorrazo.maps.objmap;

import android.view.View;

import com.lorrazo.maps.nmap.MapMarker;

final class TaxiInfoClickListener implements View.OnClickListener {
    private PoiOverlay owner;
    private final MapMarker item;

    TaxiInfoClickListener(PoiOverlay owner, MapMarker item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        owner.showVehicleInfo(item);
    }
}
