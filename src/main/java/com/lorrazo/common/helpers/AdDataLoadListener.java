/*
 * Bridges a CtDataLoader callback to NotifyBar: when ad data finishes loading it calls
 * applyLoadedAds on the owning bar, and error, cancel and after-fetch events are ignored.
 */
package com.lorrazo.common.helpers;

import com.lorrazo.ba.ctact.CtDataLoader;

final class AdDataLoadListener implements CtDataLoader.OnCtDataEvent {
    @Override
    public final void onDataError(String message) {

    }

    @Override
    public final void onDataLoaded(CtDataLoader loader) {
        owner.applyLoadedAds();
    }

    @Override
    public final void onDataCanceled() {

    }

    @Override
    public final void afterFetchData() {

    }

    AdDataLoadListener(NotifyBar owner) {
        super();
        this.owner = owner;
    }

    private NotifyBar owner;
}
