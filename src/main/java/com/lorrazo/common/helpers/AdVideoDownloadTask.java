package com.lorrazo.common.helpers;

import com.lorrazo.ba.ctact.CtWebFileLoader;

/**
 * Runs on its own thread; dontUseAsyncTask keeps the download on this thread. Clearing
 * pendingAdUrl afterwards lets the next roll play the file or retry.
 */
final class AdVideoDownloadTask implements Runnable {

    @Override
    public final void run() {
        String pu = NotifyBar.pendingAdUrl;
        if (pu != null) {
            CtWebFileLoader al = new CtWebFileLoader();
            al.loadingMessage = null;
            al.dontUseAsyncTask = true;
            al.init(owner.activity, null, pu);
            NotifyBar.pendingAdUrl = null;
        }
    }

    AdVideoDownloadTask(NotifyBar owner) {
        super();
        this.owner = owner;
    }

    private NotifyBar owner;
}
