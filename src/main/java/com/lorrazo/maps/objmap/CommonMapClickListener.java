/*
 * Click handler that reloads the common map controller's city change handler; the clicked view is
 * not inspected.
 */
package com.lorrazo.maps.objmap;

import android.view.View;

final class CommonMapClickListener implements View.OnClickListener {
    private CommonMapActivity activity;

    CommonMapClickListener(CommonMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.controller.cityChangeHandler.reload();
    }
}
