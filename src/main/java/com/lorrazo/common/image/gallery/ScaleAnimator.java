/*
 * Runnable that animates a NettedImageView's zoom linearly over 200 ms, reposting itself to the
 * view's handler until that time has passed. Each run computes the scale from elapsed wall-clock
 * time rather than from a frame count, then hands it to zoomTo, which may clamp it.
 */
package com.lorrazo.common.image.gallery;

final class ScaleAnimator implements Runnable {

    private NettedImageView view;
    private final float duration;
    private final float scaleStep;
    private final float startScale;
    private final long startTime;
    private final float pivotX;
    private final float pivotY;

    ScaleAnimator(NettedImageView view, long startTime , float startScale,
    		float scaleStep, float pivotX, float pivotY) {
    	this.view = view;
        this.duration = 200;
        this.startTime = startTime;
        this.startScale = startScale;
        this.scaleStep = scaleStep;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    public final void run() {
        long currentTime = System.currentTimeMillis();
        float elapsedTime = Math.min(duration, currentTime - startTime);
        // Example: start 1 and target 2 give a step of 0.005, so 100 ms in the scale is 1.5.
        // Elapsed time is capped at 200, so the last run lands exactly on the target.
        float scale = startScale + elapsedTime * scaleStep;
        view.zoomTo(scale, pivotX, pivotY);

        if (elapsedTime < duration) {
        	view.handler.post(this);
        }
    }
}
