/*
 * Click handler that turns on centering for the select-point activity's map panel, whichever view
 * was clicked.
 */
package com.lorrazo.maps.objmap;

import android.view.View;

final class SelectLocateClickListener implements View.OnClickListener {
    private SelectMapPointActivity activity;

    SelectLocateClickListener(SelectMapPointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mapPanel.setCentering(true);
    }
}
