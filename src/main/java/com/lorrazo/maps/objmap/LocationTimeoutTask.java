/*
 * Runs on the background thread started by onLocation and posts message 3000 to the fetcher's
 * handler, unless the fetch has been paused in the meantime.
 */
package com.lorrazo.maps.objmap;

import android.os.Message;

final class LocationTimeoutTask implements Runnable {
    private LocationFetcher owner;
    LocationTimeoutTask(LocationFetcher owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if(!owner.paused)
            owner.handler.sendMessage(Message.obtain(owner.handler, 3000));
    }
}
