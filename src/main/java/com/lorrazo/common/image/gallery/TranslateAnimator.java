/*
 * Runnable that scrolls a NettedImageView vertically at a constant speed for 200 ms, reposting
 * itself to the view's handler until done.
 */
package com.lorrazo.common.image.gallery;

final class TranslateAnimator implements Runnable {
    private NettedImageView view;
    private final float duration;
    private final float speed;
    private final long startTime;

    TranslateAnimator(NettedImageView view, long startTime ,float speed) {
    	this.view = view;
        duration = 200;
        this.startTime = startTime;
        this.speed = speed;
    }

    @Override
    public final void run() {
        long currentTime = System.currentTimeMillis();
        float elapsedTime = Math.min(duration, currentTime - startTime);
        // Only the difference from the total already applied, kept in view.lastTranslate, is
        // moved, so slow frames catch up. Example: speed -0.5 at 80 ms gives a total of -40; with
        // lastTranslate at -20, it moves -20.
        view.translateBy(0, (elapsedTime * speed) - view.lastTranslate);
        view.lastTranslate = elapsedTime * speed;

        if (elapsedTime < duration) {
        	view.handler.post(this);
        }
    }
}
