/*
 * On a long press, converts the last touch position into map coordinates and shows the selection
 * popup for that point.
 */
package com.lorrazo.maps.objmap;

import android.graphics.Point;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lorrazo.maps.nmap.LatLng;

final class SelectPointLongClickListener implements View.OnLongClickListener {
    private SelectMapPointActivity activity;

    SelectPointLongClickListener(SelectMapPointActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        Point clickedPoint = activity.mapPanel.mapView.getTouchPoint();
        // The projection turns screen pixels into a GeoPoint in millionths of a degree; the LatLng
        // constructor below takes longitude first.
        GeoPoint geoPoint = activity.mapPanel.mapView.getProjection().fromPixels(clickedPoint.x, clickedPoint.y);

        LatLng selectedPoint = new LatLng(geoPoint.getLongitudeE6(), geoPoint.getLatitudeE6());
        activity.showPointPopup(selectedPoint);
        // Returning true consumes the long press.
        return true;
    }
}
