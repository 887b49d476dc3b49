/*
 * Sleeps 500 ms on the calling thread; ImageLoadTask calls run() directly between cache checks. An
 * interrupt only prints a stack trace.
 */
package com.lorrazo.weixun.msgview.bbs;

final class LoadingPollRunnable implements Runnable {
	final  PostItemRenderer.ImageLoadTask task;

	LoadingPollRunnable(PostItemRenderer.ImageLoadTask loadTask) {
		task= loadTask;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}
}
