/*
 * Turns a converted coordinate into an app URL and opens it through AppUrlManager;
 * PoiOverlay.startQuery creates it with the action and the destination name.
 */
package com.lorrazo.maps.nmap;

import com.lorrazo.ba.ctact.AppUrlManager;

final class GotoUrlCallback implements com.lorrazo.maps.nmap.CoordinateHelper.CoordinateCallback {
    private final String action;
    private final String endName;
    private PoiOverlay overlay;

    GotoUrlCallback(PoiOverlay overlay, String action, String endName) {
        this.overlay = overlay;
        this.action = action;
        this.endName = endName;
    }

    @Override
    public final void onConverted(LatLng data) {
        if ("route".equals(action)) {
            String s = "act://route/?endSpaceCoord=";
            s += Double.toString(data.getLongitude())
                    + "," + Double.toString(data.getLatitude());
            s += "&endSpace=" + endName;
            AppUrlManager.gotoURL(overlay.context, null, s);
        } else if ("nearbyquery".equals(action)) {
            String s = "act://nearbyquery/?x=";
            s += Double.toString(data.getLongitude()) + "&y=" +
                    Double.toString(data.getLatitude());
            s += "&addrShort=" + endName;
            s += "&addrLong=" + endName;
            AppUrlManager.gotoURL(overlay.context, null, s);
        }
    }
}
