/*
 * Applies the layer dialog's choices on confirm: each changed layer is saved as a 1 or 0 app
 * parameter, then the owner applies the layers.
 */
package com.lorrazo.maps.objmap;

import android.content.DialogInterface;

import com.lorrazo.ba.core.UserApp;

final class LayerConfirmListener implements DialogInterface.OnClickListener {
    private CityChangeHandler owner;

    LayerConfirmListener(CityChangeHandler owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // checkedState holds available layers only, in order, so av_i counts only those. For
        // example, with layer 1 unavailable, layer 2 reads checkedState[1].
        int av_i=0;
    	for (int i=0; i<CityChangeHandler.layerAvailable.length; i++) {
    	    if (!CityChangeHandler.layerAvailable[i]) continue;
            if (owner.layerValues[i]!=owner.checkedState[av_i]) {
                owner.layerValues[i] = owner.checkedState[av_i];
                UserApp.getApp().setAppParam("APP_CONFIG.MAP_LAYERS."+owner.layerKeys[i], owner.layerValues[i]?"1":"0");
            }
            av_i++;
    	}
        owner.applyLayers();
    }
}
