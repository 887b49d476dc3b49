/*
 * Listener for CtDataLoader events that ignores all of them, for places where a listener is
 * required but no reaction is wanted.
 */
package com.lorrazo.ba.core;

import com.lorrazo.ba.ctact.CtDataLoader;

final class EmptyCtDataListener implements CtDataLoader.OnCtDataEvent {
    @Override
    public final void onDataLoaded(CtDataLoader loader) {   }

    @Override
    public final void onDataError(String error) {   }

    @Override
    public final void onDataCanceled() {
    }

    @Override
    public final void afterFetchData() {
    }

}
