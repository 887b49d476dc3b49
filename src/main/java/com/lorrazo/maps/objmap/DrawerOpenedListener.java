/*
 * Sets the drawer handle's image to the opened icon each time the drawer finishes opening;
 * CityPicker installs one of these on every load.
 */
package com.lorrazo.maps.objmap;

import android.widget.ImageButton;
import android.widget.SlidingDrawer;

import com.lorrazo.maps.R.DrawableIds;

final class DrawerOpenedListener implements SlidingDrawer.OnDrawerOpenListener {
    private final ImageButton button;

    DrawerOpenedListener(ImageButton button) {
        this.button = button;
    }

    public final void onDrawerOpened() {
        this.button.setImageResource(DrawableIds.drawer_opened_icon);
    }
}
