/*
 * Passes URL-execution events from the content helper to ChangePasswordActivity.execUrl, which
 * receives only the URL and decides the boolean result.
 */
package com.lorrazo.account;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class ChangePasswordUrlExecListener implements CtActEnvHelper.OnCtViewUrlExecEvent {
    final ChangePasswordActivity activity;
    
    ChangePasswordUrlExecListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean doExecUrl(Activity act, View view, String url) {
        return this.activity.execUrl(url);
    }
}
