/*
 * When the confirm view is clicked, passes the select-point activity's current selectedPoint field
 * into its own selectPoint method.
 */
package com.lorrazo.maps.objmap;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    private SelectMapPointActivity activity;

    ConfirmClickListener(SelectMapPointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectPoint(activity.selectedPoint);
    }
}
