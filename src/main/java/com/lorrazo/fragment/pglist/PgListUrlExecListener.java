/*
 * Handles URLs run from the fragment's views: the fragment's own urlExecEvent handler gets first
 * claim, and otherwise the refreshPgList command prefix refreshes the list.
 */
package com.lorrazo.fragment.pglist;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class PgListUrlExecListener implements CtActEnvHelper.OnCtViewUrlExecEvent {
    final CtPgListFragment fragment;

    PgListUrlExecListener(CtPgListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean doExecUrl(Activity activity, View v, String urlData) {
        // When the delegate returns true, the URL counts as consumed and the built-in command is
        // never checked.
        if (this.fragment.urlExecEvent != null && this.fragment.urlExecEvent.doExecUrl(activity, v, urlData)) {
            return true;
        }
        if (urlData.startsWith("cmd://refreshPgList/")) {
            this.fragment.refreshData(true);
            return true;
        }
        // False tells the caller this URL was not handled here.
        return false;
    }
}
