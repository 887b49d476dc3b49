/*
 * Restarts NotifyBar's rolling loop shortly after an ad video finishes playing.
 */
package com.lorrazo.common.helpers;

import android.media.MediaPlayer;
import android.os.Message;

import com.lorrazo.ba.core.UserApp;

final class AdVideoCompletionListener implements MediaPlayer.OnCompletionListener {

    @Override
    public final void onCompletion(MediaPlayer mp) {
        if (NotifyBar.debugLog) {
            UserApp.log("playing ad_video finish.");
        }
        // Any queued roll message (8001) is dropped first, so the bar advances 500 ms after
        // playback ends instead of waiting out its current delay; the handler skips rolling while
        // a video plays.
        if (owner.handler.hasMessages(8001))
            owner.handler.removeMessages(8001);
        owner.handler.sendMessageDelayed(Message.obtain(owner.handler, 8001), 500);
    }

    AdVideoCompletionListener(NotifyBar owner) {
        super();
        this.owner = owner;
    }

    private NotifyBar owner;
}
