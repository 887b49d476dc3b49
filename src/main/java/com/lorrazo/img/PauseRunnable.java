/*
 * Sleeps the calling thread for 500 ms when run directly, giving ImageLoadTask its pause between
 * cache lookups.
 */
package com.lorrazo.img;

final class PauseRunnable implements Runnable {

	final ImageActivity.ImageLoadTask	task;

	PauseRunnable(ImageActivity.ImageLoadTask imageLoadTask) {
		this.task = imageLoadTask;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(500l);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
