/*
 * Receives the result of a coordinate conversion of one origin point and uses the difference as a
 * shift for a whole list of items. The longitude and latitude difference between the converted and
 * the original origin is passed to the controller's addPoints, together with the stored icon, line
 * and end-icon options.
 */
package com.lorrazo.maps.objmap;

import java.util.List;

import com.lorrazo.maps.nmap.CoordinateHelper;
import com.lorrazo.maps.nmap.LatLng;

final class ItemOffsetListener implements CoordinateHelper.CoordinateCallback {
    private final LatLng origin;
    private final List items;
    private final int initIconRes;
    private final boolean setZoom;
    private final boolean drawLine;
    private final boolean drawEndIcons;
    private ObjMapController panel;

    ItemOffsetListener(ObjMapController panel, LatLng origin, List items, int initIconRes, boolean drawLine, boolean drawEndIcons) {
        this.panel = panel;
        this.origin = origin;
        this.items = items;
        // setZoom is not a constructor argument, so every instance asks addPoints to zoom.
        this.setZoom = true;
        this.initIconRes = initIconRes;
        this.drawLine = drawLine;
        this.drawEndIcons = drawEndIcons;
    }

    public final void onConverted(LatLng offsetOrigin) {
        // For example, an origin longitude of 10.0 converted to 10.004 gives dx 0.004, and that
        // shift is applied to every item.
        double dx = offsetOrigin.getLongitude() - origin.getLongitude();
        double dy = offsetOrigin.getLatitude() - origin.getLatitude();
        panel.addPoints(items, setZoom, initIconRes, drawLine, drawEndIcons, dx, dy);
    }

}
