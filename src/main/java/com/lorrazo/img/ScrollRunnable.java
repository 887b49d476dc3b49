/*
 * Slides a MyImageView vertically over 200 ms by reposting itself on the view's handler until the
 * time is up. Each run takes the total offset so far, speed times elapsed ms capped at 200, and
 * pans only the difference from view.scrollOffset.
 */
package com.lorrazo.img;

final class ScrollRunnable implements Runnable {

	final MyImageView	view;

	final private long	startTime;

	final private float	speed;

	final private float	duration;

	ScrollRunnable(MyImageView view, long startTime, float ppms) {
		this.view = view;
		this.duration = 200.0f;
		this.startTime = startTime;
		this.speed = ppms;
	}

	@Override
	public final void run() {
		long currentTime = System.currentTimeMillis();
		float currentMs = Math.min(duration, currentTime - startTime);
		float target = speed * currentMs;
		view.panBy(0, target - view.scrollOffset);
		view.scrollOffset = target;
		if (currentMs < duration) {
			view.handler.post(this);
		}
	}
}
