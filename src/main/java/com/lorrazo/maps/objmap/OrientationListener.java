package com.lorrazo.maps.objmap;

import android.hardware.SensorListener;

/**
 * Stores the latest sensor values on the AR activity and redraws its overlay so it follows the new
 * orientation.
 */
final class OrientationListener implements SensorListener {
    private ARMapActivity activity;

    OrientationListener(ARMapActivity activity) {
        this.activity = activity;
    }

    public final void onSensorChanged(int sensor, float[] values) {
        activity.sensorValues = values;
        if (activity.overlayView != null)
            activity.overlayView.invalidate();
    }

    public final void onAccuracyChanged(int i, int i1) {
    }
}
