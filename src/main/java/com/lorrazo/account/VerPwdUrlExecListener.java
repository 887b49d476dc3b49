/*
 * Forwards URL-execution events from the content helper to VerPwdActivity.execUrl with all three
 * arguments, returning its boolean unchanged.
 */
package com.lorrazo.account;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class VerPwdUrlExecListener implements CtActEnvHelper.OnCtViewUrlExecEvent {
    final VerPwdActivity activity;
        
    VerPwdUrlExecListener(VerPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean doExecUrl(Activity act, View view, String url) {
        return this.activity.execUrl(act, view, url);
    }
}
