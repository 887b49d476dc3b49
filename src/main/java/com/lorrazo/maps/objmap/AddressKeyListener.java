/*
 * Lets the Back key cancel a running address lookup. It marks the lookup cancelled, kills the
 * network connections opened under the lookup's connection name, hides the progress and reports
 * onCancel to the callback.
 */
package com.lorrazo.maps.objmap;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.lorrazo.ba.core.NetUtil;

final class AddressKeyListener implements DialogInterface.OnKeyListener {
    private AddressLookup owner;
    AddressKeyListener(AddressLookup owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // User pressed Back button while progress is showing
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            owner.cancelled = true;
            if(owner.connectionName != null)
                NetUtil.killConnectionsByName(owner.connectionName);
            AddressLookup.dismissProgress(owner);
            if(owner.callback != null)
                owner.callback.onCancel();
            // Consuming Back stops the dialog from handling the key itself; any other key returns
            // false and gets default handling.
            return true;
        }
        return false;
    }
}
