/*
 * Forwards the dismissal of an address-lookup dialog to the static AddressLookup.onDialogDismissed
 * hook of the lookup this listener was built for.
 */
package com.lorrazo.maps.objmap;

import android.content.DialogInterface;

final class AddressDismissListener implements DialogInterface.OnDismissListener {
    private AddressLookup owner;
    AddressDismissListener(AddressLookup owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        AddressLookup.onDialogDismissed(owner);
    }
}
