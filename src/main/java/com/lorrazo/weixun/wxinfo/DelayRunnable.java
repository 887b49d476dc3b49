/*
 * Blocks whichever thread runs it for half a second. An interrupt ends the wait early; its stack
 * trace is printed and not rethrown, so run still returns normally.
 */
package com.lorrazo.weixun.wxinfo;

final class DelayRunnable implements Runnable {
    final WxMsgInfoActivity.WxMsgInfoImageTask holder;

    DelayRunnable(WxMsgInfoActivity.WxMsgInfoImageTask task) {
        holder = task;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
