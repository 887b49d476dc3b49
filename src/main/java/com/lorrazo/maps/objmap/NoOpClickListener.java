/*
 * Click handler whose onClick does nothing, so a view can take clicks without any effect.
 */
package com.lorrazo.maps.objmap;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // do nothing
    }
}
