/*
 * Animates a MyImageView's zoom by reposting itself on the view's handler until duration
 * milliseconds have passed. Each run sets the scale to startScale plus scalePerMs times elapsed
 * time, capped at duration, so the last run lands on the target even if frames are late; going
 * from 0.64 to 2 over 200 ms gives 1.32 at 100 ms.
 */
package com.lorrazo.img;

final class ZoomRunnable implements Runnable {

	final MyImageView	view;

	final private float duration;

	final private long	startTime;

	final private float	startScale;

	final private float	scalePerMs;

	final private float	focusX;

	final private float	focusY;

	ZoomRunnable(MyImageView view, float duration, long startTime, float startScale, float scalePerMs, float focusX, float focusY) {
		this.view = view;
		this.duration = duration;
		this.startTime = startTime;
		this.startScale = startScale;
		this.scalePerMs = scalePerMs;
		this.focusX = focusX;
		this.focusY = focusY;
	}

	@Override
	public final void run() {
		long currentTime = System.currentTimeMillis();
		float currentMs = Math.min(duration, currentTime - startTime);
		float target = startScale + scalePerMs * currentMs;
		view.zoomTo(target, this.focusX, this.focusY);

		if (currentMs < duration) {
			view.handler.post(this);
		}
	}

}
