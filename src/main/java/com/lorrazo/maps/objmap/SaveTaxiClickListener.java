/*
 * Yes answer of the call-result prompt. It closes the dialog and stores the marker under the
 * curTaxi city key, which the vehicle-info dialog checks before offering another call.
 */
package com.lorrazo.maps.objmap;

import android.content.DialogInterface;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.maps.nmap.MapMarker;

final class SaveTaxiClickListener implements DialogInterface.OnClickListener {
    private final MapMarker item;

    SaveTaxiClickListener(MapMarker item) {
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserApp.dismissDialogSafely(dialog);
        UserApp.getApp().putCityValue("curTaxi", item);
    }
}
