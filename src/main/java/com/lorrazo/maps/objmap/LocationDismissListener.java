/*
 * When the fetcher's progress dialog is dismissed, drops the fetcher's reference to the dialog and
 * stops the location tracker through onReset.
 */
package com.lorrazo.maps.objmap;

import android.content.DialogInterface;

final class LocationDismissListener implements DialogInterface.OnDismissListener {
    private LocationFetcher owner;
    LocationDismissListener(LocationFetcher owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        LocationFetcher.clearProgressDialog(owner);
        owner.onReset();
    }
}
