/*
 * Relays data-loader callbacks to the owning list fragment: a finished load asks it to show its
 * data, while an error or a cancel shows a toast and calls stopLoading(false) on the fragment's
 * list view.
 */
package com.lorrazo.fragment.pglist;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

final class PgListDataListener implements CtDataLoader.OnCtDataEvent {
    final CtPgListFragment fragment;

    PgListDataListener(CtPgListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Left empty, so only the load, error and cancel outcomes cause any action here.
     */
    @Override
    public final void afterFetchData() {
    }

    @Override
    public final void onDataLoaded(CtDataLoader dl) {
        this.fragment.showData();
    }

    @Override
    public final void onDataError(String err) {
        UserApp.showAppToast(err);
        this.fragment.listView.stopLoading(false);
    }

    @Override
    public final void onDataCanceled() {
        UserApp.showAppToast("操作已取消");
        this.fragment.listView.stopLoading(false);
    }
}
