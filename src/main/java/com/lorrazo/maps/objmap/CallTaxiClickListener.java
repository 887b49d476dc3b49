/*
 * Handles the call button on a taxi popup. It first opens the prompt asking whether the call
 * succeeded, then launches the call URL built from the marker's phone and URL-encoded title.
 */
package com.lorrazo.maps.objmap;

import android.view.View;

import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.maps.nmap.MapMarker;

final class CallTaxiClickListener implements View.OnClickListener {
    private PoiOverlay owner;
    private final MapMarker item;

    CallTaxiClickListener(PoiOverlay owner, MapMarker item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Markers whose subtitle is anything other than TAXI are ignored.
        if ("TAXI".equals(item.getSubtitle())) {
            PoiOverlay.showCallConfirm(owner.context, item);
            UserApp.gotoUrl(owner.context, v, "app://calltaxitel/?tel=" + item.getPhone() + "&taxi=" + NetUtil.urlEncode(item.getTitle()));
        }
    }
}
