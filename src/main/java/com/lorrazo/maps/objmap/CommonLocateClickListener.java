/*
 * Click handler that asks the common map activity's controller to start centering the map,
 * whichever view was clicked.
 */
package com.lorrazo.maps.objmap;

import android.view.View;

final class CommonLocateClickListener implements View.OnClickListener {
    private CommonMapActivity activity;

    CommonLocateClickListener(CommonMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.controller.setCentering(true);
    }
}
