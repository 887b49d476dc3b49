/*
 * Background task that downloads the video whose URL NotifyBar left in the shared pendingAdUrl,
 * then clears that slot.
 */
package com.lorrazo.common.helpers;

import com.lorrazo.ba.ctact.CtWebFileLoader;

final class AdVideoDownloadTask implements Runnable {

    @Override
    public final void run() {
        String url = NotifyBar.pendingAdUrl;
        if (url != null) {
            CtWebFileLoader loader = new CtWebFileLoader();
            loader.loadingMessage = null;
            loader.dontUseAsyncTask = true;
            loader.init(owner.activity, null, url);
            // Cleared only after init returns; while it is set, showNextAd starts no other
            // download.
            NotifyBar.pendingAdUrl = null;
        }
    }

    AdVideoDownloadTask(NotifyBar owner) {
        super();
        this.owner = owner;
    }

    private NotifyBar owner;
}
