package com.lorrazo.account;

import android.os.Handler;

import com.lorrazo.ba.ctact.CtActEnvHelper;

/**
 * Keeps the account page current: each resume posts a reload of the page's data, which runs once
 * the page has been shown (the first load is the one onCreate starts).
 */
public final class AccountController {
    private final AccountActivity activity;
    /** The URL events of the page's views, which AccountUrlExecListener hands to the page. */
    final CtActEnvHelper.CtEnvViewEvents events;
    private final Handler handler = new Handler();

    AccountController(AccountActivity activity, CtActEnvHelper.CtEnvViewEvents events) {
        this.activity = activity;
        this.events = events;
    }

    void refresh() {
        handler.post(new DelayedTaskRunnable(this));
    }

    /**
     * Posted through the main thread's Handler by refresh. It does nothing while the page is
     * finishing, or while the loader holds no data yet, so a resume cannot reload ahead of the
     * first load.
     */
    void runDelayedTask() {
        if (activity.isFinishing() || activity.ctDataLoader.getCurrentDataMap().isEmpty())
            return;
        activity.loadData(true);
    }
}
