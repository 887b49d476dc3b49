/*
 * Click handler that tells the POI map activity's controller to start centering the map, whichever
 * view was clicked.
 */
package com.lorrazo.maps.objmap;

import android.view.View;

final class PoiLocateClickListener implements View.OnClickListener {
    private PoiMapActivity activity;

    PoiLocateClickListener(PoiMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.controller.setCentering(true);
    }
}
