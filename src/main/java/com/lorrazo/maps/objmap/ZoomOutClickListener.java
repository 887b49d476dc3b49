/*
 * Zooms the controller's map out one whole level per click: the current zoom is rounded, so 15.6
 * becomes 15, and the step only happens while the rounded zoom is above zero.
 */
package com.lorrazo.maps.objmap;

import android.view.View;

final class ZoomOutClickListener implements View.OnClickListener
{
    ZoomOutClickListener(ObjMapController controller)
    {
        mapController = controller;
    }

    @Override
    public final void onClick(View view)
    {
        if(Math.round(mapController.mapView.getZoomLevel()) > 0)
            mapController.mapView.setZoom(Math.round(mapController.mapView.getZoomLevel()) - 1);
    }

    private ObjMapController mapController;
}
