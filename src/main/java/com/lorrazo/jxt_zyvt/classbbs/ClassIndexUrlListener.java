/*
 * Adapter that hands each URL a tagged view executes to ClassIndexActivity.handleUrl, ignoring the
 * activity and view arguments and returning its result unchanged.
 */
package com.lorrazo.jxt_zyvt.classbbs;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class ClassIndexUrlListener implements CtActEnvHelper.OnCtViewUrlExecEvent {
    final ClassIndexActivity activity;

    ClassIndexUrlListener(ClassIndexActivity classIndexActivity) {
        activity = classIndexActivity;
    }

    @Override
    public final boolean doExecUrl(Activity act, View view, String url) {
        return this.activity.handleUrl(url);
    }
}
