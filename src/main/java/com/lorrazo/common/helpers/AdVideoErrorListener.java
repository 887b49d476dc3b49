/*
 * On a video playback error, stops the video and schedules the next ad roll 500 ms later, logging
 * the error codes when debug logging is on.
 */
package com.lorrazo.common.helpers;

import android.media.MediaPlayer;
import android.os.Message;

import com.lorrazo.ba.core.UserApp;

final class AdVideoErrorListener implements MediaPlayer.OnErrorListener {

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        if (NotifyBar.debugLog) {
            UserApp.log("playing ad_video error: " + Integer.toString(what) + "," + Integer.toString(extra));
        }
        if (owner.handler.hasMessages(8001))
            owner.handler.removeMessages(8001);
        owner.handler.sendMessageDelayed(Message.obtain(owner.handler, 8001), 500);
        owner.adVideoView.stopPlayback();
        // Returning true marks the error as handled, so the player does not go on to call the
        // completion listener as well.
        return true;
    }

    AdVideoErrorListener(NotifyBar owner) {
        super();
        this.owner = owner;
    }

    private NotifyBar owner;
}
