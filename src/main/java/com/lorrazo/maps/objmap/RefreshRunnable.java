package com.lorrazo.maps.objmap;

final class RefreshRunnable implements Runnable {
    private SelectMapPointActivity activity;

    RefreshRunnable(SelectMapPointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Closes the city picker's drawer when the runnable runs.
        activity.mapPanel.cityPicker.stop();
    }
}
