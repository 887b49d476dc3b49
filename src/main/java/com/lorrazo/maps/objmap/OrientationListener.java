package com.lorrazo.maps.objmap;

import android.hardware.SensorListener;

/**
 * Copies the latest sensor values into the AR activity's orientation array, which its PoiView keeps,
 * and redraws that view so it follows the new orientation.
 */
final class OrientationListener implements SensorListener {
    private ARMapActivity activity;

    OrientationListener(ARMapActivity activity) {
        this.activity = activity;
    }

    public final void onSensorChanged(int sensor, float[] values) {
        System.arraycopy(values, 0, activity.orientation, 0, activity.orientation.length);
        if (activity.poiView != null)
            activity.poiView.invalidate();
    }

    public final void onAccuracyChanged(int sensor, int accuracy) {
    }
}
