/*
 * Records each checkbox toggle of the layer dialog into the owner's checkedState, which
 * LayerConfirmListener applies when the dialog is confirmed.
 */
package com.lorrazo.maps.objmap;

import android.content.DialogInterface;

final class LayerChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    private CityChangeHandler owner;

    LayerChoiceListener(CityChangeHandler owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        owner.checkedState[which] = isChecked;
    }
}
