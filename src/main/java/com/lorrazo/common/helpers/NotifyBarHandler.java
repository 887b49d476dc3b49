/*
 * Drives NotifyBar's rolling loop: each message 8001 tries ads in turn until one is shown, skips
 * the pass while a video plays, then reposts itself after rollIntervalMs.
 */
package com.lorrazo.common.helpers;

import android.os.Handler;
import android.os.Message;

final class NotifyBarHandler extends Handler {

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 8001) {
            try {
                if (owner.adList != null && !(owner.adVideoView != null && owner.adVideoView.isPlaying())) {
                    // At most one pass over the list. Example: with three ads and index 1
                    // uncached, index 1 returns false, index 2 shows, and the index wraps to 0.
                    for (int i = 0, k = owner.adList.size(); i < k; ++i) {
                        boolean done = owner.showNextAd();
                        owner.currentIndex++;
                        synchronized (owner.adList) {
                            if (owner.currentIndex > owner.adList.size() - 1)
                                owner.currentIndex = 0;
                        }
                        if (done) break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // Reposted after the catch, so an exception does not stop the loop.
            owner.handler.sendMessageDelayed(Message.obtain(owner.handler, 8001), owner.rollIntervalMs);
        }
        super.handleMessage(msg);
    }

    NotifyBarHandler(NotifyBar owner) {
        super();
        this.owner = owner;
    }

    private NotifyBar owner;
}
