/*
 * Click handler that finishes the POI map activity, whichever view it is attached to.
 */
package com.lorrazo.maps.objmap;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    private PoiMapActivity activity;

    FinishClickListener(PoiMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
