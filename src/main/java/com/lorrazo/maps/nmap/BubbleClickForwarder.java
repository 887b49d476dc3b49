/*
 * Relays clicks from a popup's side buttons to whatever listener the MapPopup holds at click time,
 * and does nothing while none is set.
 */
package com.lorrazo.maps.nmap;

import android.view.View;

final class BubbleClickForwarder implements View.OnClickListener {
    private com.lorrazo.maps.nmap.MapPopup bubble;

    BubbleClickForwarder(com.lorrazo.maps.nmap.MapPopup bubble) {
        this.bubble = bubble;
    }

    @Override
    public final void onClick(View v) {
        if (bubble.clickListener != null) {
            bubble.clickListener.onClick(v);
        }
    }
}
