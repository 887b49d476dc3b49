/*
 * Zooms the controller's map in one whole level per click: the current zoom is rounded, so 15.4
 * becomes 16, and the step only happens below the view's maximum.
 */
package com.lorrazo.maps.objmap;

import android.view.View;

final class ZoomInClickListener implements View.OnClickListener
{
    private ObjMapController mapController;

	ZoomInClickListener(ObjMapController controller)
	{
		mapController = controller;
	}
		
    @Override
    public final void onClick(View v)
    {
    	if(Math.round(mapController.mapView.getZoomLevel()) < mapController.mapView.getMaxZoomLevel())
    		mapController.mapView.setZoom(Math.round(mapController.mapView.getZoomLevel()) + 1);
    }

}
