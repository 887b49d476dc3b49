/*
 * Positive button of the vehicle-info dialog. It closes that dialog, opens the prompt asking
 * whether the call succeeded, and launches the taxi call URL built from the marker's phone and
 * encoded title.
 */
package com.lorrazo.maps.objmap;

import android.content.DialogInterface;

import com.lorrazo.ba.core.NetUtil;
import com.lorrazo.ba.core.UserApp;
import com.lorrazo.maps.nmap.MapMarker;

final class ConfirmCallClickListener implements DialogInterface.OnClickListener {
    private PoiOverlay owner;
    private final MapMarker item;

    ConfirmCallClickListener(PoiOverlay owner, MapMarker item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UserApp.dismissDialogSafely(dialog);
        PoiOverlay.showCallConfirm(owner.context, item);
        // A null view is passed because a dialog button has no popup view to hand over.
        UserApp.gotoUrl(owner.context, null, "app://calltaxitel/?tel=" + item.getPhone() + "&taxi=" + NetUtil.urlEncode(item.getTitle()));
    }
}
