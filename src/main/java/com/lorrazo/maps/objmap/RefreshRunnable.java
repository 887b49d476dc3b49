package com.lorrazo.maps.objmap;

final class RefreshRunnable implements Runnable {
    private SelectMapPointActivity activity;

    RefreshRunnable(SelectMapPointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Stops the centering tracker when the runnable runs.
        activity.mapPanel.centerTracker.stop();
    }
}
