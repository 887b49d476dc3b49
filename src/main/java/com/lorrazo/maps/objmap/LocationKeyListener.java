/*
 * Lets the Back key cancel a location fetch that shows a progress dialog. It pauses the fetcher,
 * removes the pending timeout and reveal messages, closes the dialog and reports onCancel; other
 * keys return false and get default handling.
 */
package com.lorrazo.maps.objmap;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class LocationKeyListener implements DialogInterface.OnKeyListener {
    private LocationFetcher owner;
    LocationKeyListener(LocationFetcher owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // User pressed Back button while progress is showing
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            owner.paused = true;
            owner.handler.removeMessages(3001);
            owner.handler.removeMessages(3002);
            owner.dismissDialog();
            if(owner.callback != null)
                owner.callback.onCancel();
            return true;
        }
        return false;
    }
}
