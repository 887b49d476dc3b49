/*
 * Blocks whichever thread runs it for 500 ms, then returns; an interrupt prints a stack trace and
 * ends the wait early.
 */
package com.lorrazo.weixun.msgview.extendO;

final class DelayRunnable implements Runnable {
    final ExtendOMsgView.ViewHolder holder;

    DelayRunnable(ExtendOMsgView.ViewHolder holder) {
        this.holder = holder;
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
