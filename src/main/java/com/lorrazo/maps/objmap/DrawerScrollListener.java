/*
 * A scroll listener that CityPicker installs on the city drawer; neither of its callbacks does
 * anything.
 */
package com.lorrazo.maps.objmap;

import android.widget.SlidingDrawer;

final class DrawerScrollListener implements SlidingDrawer.OnDrawerScrollListener {
    DrawerScrollListener() {
    }

    public final void onScrollStarted() {
        // Do nothing
    }

    public final void onScrollEnded() {
        // Do nothing
    }
}
