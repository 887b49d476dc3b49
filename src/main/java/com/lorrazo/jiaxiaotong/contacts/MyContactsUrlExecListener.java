/*
 * Routes URLs raised by CtActEnvHelper views to the activity's handleUrl and returns its result
 * unchanged to the caller.
 */
package com.lorrazo.jiaxiaotong.contacts;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class MyContactsUrlExecListener implements CtActEnvHelper.OnCtViewUrlExecEvent {
    final MyContactsActivity activity;

    MyContactsUrlExecListener(MyContactsActivity myContactsActivity) {
        this.activity=myContactsActivity;
    }

    @Override
    public boolean doExecUrl(Activity act, View v, String url) {
       return activity.handleUrl(url);
    }
}
