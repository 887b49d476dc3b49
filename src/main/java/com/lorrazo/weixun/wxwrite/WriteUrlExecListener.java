/*
 * Hands every command url from the write bar's CtActEnvHelper UI to WxWriteFragment.handleCommand
 * and returns its result, true when that method handled the url.
 */
package com.lorrazo.weixun.wxwrite;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class WriteUrlExecListener implements CtActEnvHelper.OnCtViewUrlExecEvent {
    final WxWriteFragment fragment;

    WriteUrlExecListener(WxWriteFragment wxWriteFragment) {
        this.fragment = wxWriteFragment;
    }

    @Override
    public final boolean doExecUrl(Activity activity, View view, String url) {
        return this.fragment.handleCommand(url);
    }
}
