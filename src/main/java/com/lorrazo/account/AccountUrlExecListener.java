/*
 * Forwards URL-execution events from the shared content helper to the owning AccountActivity.
 */
package com.lorrazo.account;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class AccountUrlExecListener implements CtActEnvHelper.OnCtViewUrlExecEvent {
    final AccountActivity activity;
    
    AccountUrlExecListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean doExecUrl(Activity activity, View view, String url) {
        // The Activity argument is ignored; the stored activity handles the URL, and its boolean
        // answer is returned unchanged.
        return this.activity.doExecUrl(view, url);
    }
}
