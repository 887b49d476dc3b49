/*
 * Click handler that opens the app tel URL with the marker's phone number, using the overlay's
 * context and the clicked view.
 */
package com.lorrazo.maps.objmap;

import android.view.View;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.maps.nmap.MapMarker;

final class TelClickListener implements View.OnClickListener {
    private PoiOverlay owner;
    private final MapMarker item;

    TelClickListener(PoiOverlay owner, MapMarker item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        UserApp.gotoUrl(owner.context, v, "app://tel/?tel=" + item.getPhone());
    }
}
