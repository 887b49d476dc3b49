package com.lorrazo.maps.objmap;

/**
 * It keeps the activity until it runs; mapPanel.cityPicker must exist by then.
 */
final class CloseCityDrawerRunnable implements Runnable {
    private SelectMapPointActivity activity;

    CloseCityDrawerRunnable(SelectMapPointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Closes the city picker's drawer when the runnable runs.
        activity.mapPanel.cityPicker.stop();
    }
}
