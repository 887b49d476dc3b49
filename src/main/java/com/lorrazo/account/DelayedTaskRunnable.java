/*
 * Adapts AccountController.runDelayedTask to a Runnable, so whoever schedules it later calls back
 * into the controller.
 */
package com.lorrazo.account;

final class DelayedTaskRunnable implements Runnable {
    final AccountController target;

    DelayedTaskRunnable(AccountController target) {
        this.target = target;
    }

    @Override
    public final void run() {
        this.target.runDelayedTask();
    }
}
