package com.lorrazo.maps.nmap;

import android.view.View;

import com.lorrazo.ba.core.UserApp;

final class TelClickListener implements View.OnClickListener {
    private final MapMarker item;

    TelClickListener(MapMarker item) {
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // Opens the app tel URL with the marker's phone number.
        UserApp.gotoUrl(v.getContext(), v, "app://tel/?tel=" + item.getPhone());
    }
}
