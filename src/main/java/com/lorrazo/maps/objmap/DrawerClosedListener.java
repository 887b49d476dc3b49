/*
 * Sets the drawer handle's image to the closed icon each time the drawer finishes closing;
 * CityPicker installs one of these on every load.
 */
package com.lorrazo.maps.objmap;

import android.widget.ImageButton;
import android.widget.SlidingDrawer;

import com.lorrazo.maps.R.DrawableIds;

final class DrawerClosedListener implements SlidingDrawer.OnDrawerCloseListener {
    private final ImageButton button;

    DrawerClosedListener(ImageButton button) {
        this.button = button;
    }

    public final void onDrawerClosed() {
        this.button.setImageResource(DrawableIds.drawer_closed_icon);
    }
}
