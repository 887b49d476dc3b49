package com.lorrazo.common.image.gallery;

/**
 * Runs on the view's handler, re-posting itself each pass until 200 ms have passed.
 */
final class ScaleAnimator implements Runnable {

    private NettedImageView view;
    private final float duration;
    private final float scaleStep;
    private final float startScale;
    private final long startTime;
    private final float pivotX;
    private final float pivotY;

    ScaleAnimator(NettedImageView view, long stTime , float strtScale,
    		float sclStep, float pvtX, float pvtY) {
    	this.view = view;
        this.duration = 200;
        this.startTime = stTime;
        this.startScale = strtScale;
        this.scaleStep = sclStep;
        this.pivotX = pvtX;
        this.pivotY = pvtY;
    }

    @Override
    public final void run() {
        long currentTime = System.currentTimeMillis();
        // Elapsed time is capped at the duration so the last pass lands exactly on the target
        // scale.
        float ellapseTime = Math.min(duration, currentTime - startTime);
        float scale = startScale + ellapseTime * scaleStep;
        view.zoomTo(scale, pivotX, pivotY);

        // Stops once the cap is reached; zoomTo has already applied the final scale.
        if (ellapseTime < duration) {
        	view.handler.post(this);
        }
    }
}
