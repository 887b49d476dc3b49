/*
 * Drives press-to-talk on the write fragment's voice bar. A press restyles the bar, shows the
 * recording popup and starts a recording under a new file name. Release or cancel stops the
 * recording and restores the bar. It then uploads the clip with its duration, or, if the clip is
 * under two seconds or anything failed, shows the cancel popup and schedules a delayed task. All
 * state lives in WxWriteFragment's package fields, which this listener reads and writes directly.
 */
package com.lorrazo.weixun.wxwrite;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.chatvoice.VoiceRecorder;
import com.lorrazo.weixun.WxResourceIds;

import java.io.IOException;
import java.util.Timer;

final class VoiceRecordTouchListener implements View.OnTouchListener {
    /**
     * The fragment whose views, popups, timestamps, VoiceRecord and sender this listener uses; it
     * must have run onCreateView before any touch arrives.
     */
    final WxWriteFragment owner;

    VoiceRecordTouchListener(WxWriteFragment wxWriteFragment) {
        this.owner = wxWriteFragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The bar's position on screen; its y value is used to place both popups above it.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.owner.voiceBar.setBackgroundColor(-15165730);
                this.owner.voiceHint.setText(this.owner.getString(WxResourceIds.WxStringIds.voice_hint_pressed));
                this.owner.voiceHint.setTextColor(Color.WHITE);
                this.owner.voiceIcon.setBackgroundResource(WxResourceIds.WxDrawableIds.voice_icon_pressed);
                if (this.owner.cancelPopup != null) {
                    this.owner.cancelPopup.dismiss();
                }
                if (this.owner.recordPopup != null) {
                    // The popup's y is the bar's top minus 300 dp converted to pixels. With
                    // density 2.0 and the bar at y 1500, the popup shows at 900.
                    this.owner.recordPopup.showAtLocation(v, 49, 0, location[1] - ((int) (300.0f * this.owner.hostActivity.getResources().getDisplayMetrics().density)));
                }
                // Id and time are joined with no separator, so user 42 at time 123456 gives
                // 42123456.amr. The upload on release reuses this name.
                this.owner.voiceRecording.fileName = UserApp.getApp().getUserId() + String.valueOf(System.currentTimeMillis()) + ".amr";
                try {
                    // The returned start time is kept for the duration sum on release.
                    this.owner.recordStartTime = VoiceRecorder.startRecording(owner.voiceRecording.fileName);
                    break;
                } catch (IllegalStateException e) {
                    if (this.owner.cancelPopup != null) {
                        this.owner.cancelPopup.showAtLocation(v, 49, 0, location[1] - ((int) (300.0f * this.owner.hostActivity.getResources().getDisplayMetrics().density)));
                        scheduleDismiss();
                    }
                    if (this.owner.recordPopup != null) {
                        this.owner.recordPopup.dismiss();
                    }
                    e.printStackTrace();
                    break;
                } catch (IOException e) {
                    if (this.owner.cancelPopup != null) {
                        this.owner.cancelPopup.showAtLocation(v, 49, 0, location[1] - ((int) (300.0f * this.owner.hostActivity.getResources().getDisplayMetrics().density)));
                        scheduleDismiss();
                    }
                    if (this.owner.recordPopup != null) {
                        this.owner.recordPopup.dismiss();
                    }
                    e.printStackTrace();
                    break;
                }
            // Release and cancel are handled the same way, and stopRecording runs for both
            // whatever happened on press.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                try {
                    this.owner.recordEndTime = VoiceRecorder.stopRecording();
                    if (this.owner.recordPopup != null) {
                        this.owner.recordPopup.dismiss();
                    }
                    if (this.owner.cancelPopup != null) {
                        this.owner.cancelPopup.dismiss();
                    }
                    // The time difference is divided by 1000 with truncation, so 1999 gives 1 and
                    // is discarded below, while 2000 gives 2 and is uploaded.
                    this.owner.voiceRecording.duration = (int) ((this.owner.recordEndTime - this.owner.recordStartTime) / 1000);
                    // recordings shorter than two seconds are discarded
                    if (this.owner.voiceRecording.duration < 2) {
                        if (this.owner.cancelPopup != null) {
                            this.owner.cancelPopup.showAtLocation(v, 49, 0, location[1] - ((int) (300.0f * this.owner.hostActivity.getResources().getDisplayMetrics().density)));
                            scheduleDismiss();
                        }
                        this.owner.voiceBar.setVisibility(View.VISIBLE);
                        this.owner.voiceBar.setBackgroundColor(Color.WHITE);
                        this.owner.voiceHint.setText(this.owner.getString(WxResourceIds.WxStringIds.voice_hint_normal));
                        this.owner.voiceHint.setTextColor(-6710887);
                        this.owner.voiceIcon.setBackgroundResource(WxResourceIds.WxDrawableIds.voice_icon_normal);
                        // Resets the shared VoiceRecord so that no name or duration from the
                        // dropped clip stays on it.
                        this.owner.voiceRecording.duration = 0;
                        owner.voiceRecording.fileName = "";
                        break;
                    }
                    this.owner.voiceBar.setBackgroundColor(Color.WHITE);
                    this.owner.voiceHint.setText(this.owner.getString(WxResourceIds.WxStringIds.voice_hint_normal));
                    this.owner.voiceHint.setTextColor(-6710887);
                    this.owner.voiceIcon.setBackgroundResource(WxResourceIds.WxDrawableIds.voice_icon_normal);
                    // contentType is set before uploadAttachment is called. The path is the cache
                    // dir's .record folder plus the name chosen on press, and the whole-number
                    // duration goes with it.
                    this.owner.messageSender.contentType = 4;
                    this.owner.messageSender.uploadAttachment(UserApp.getCacheDirPath() + "/.record/" + this.owner.voiceRecording.fileName, this.owner.voiceRecording.duration);
                    break;
                } catch (Exception e) {
                    if (this.owner.cancelPopup != null) {
                        this.owner.cancelPopup.showAtLocation(v, 49, 0, location[1] - ((int) (300.0f * this.owner.hostActivity.getResources().getDisplayMetrics().density)));
                        scheduleDismiss();
                    }
                    if (this.owner.recordPopup != null) {
                        this.owner.recordPopup.dismiss();
                    }
                    this.owner.voiceBar.setBackgroundColor(Color.WHITE);
                    this.owner.voiceHint.setText(this.owner.getString(WxResourceIds.WxStringIds.voice_hint_normal));
                    this.owner.voiceHint.setTextColor(-6710887);
                    this.owner.voiceIcon.setBackgroundResource(WxResourceIds.WxDrawableIds.voice_icon_normal);
                    e.printStackTrace();
                    break;
                }
        }
        // Consuming every event, ACTION_DOWN included, is what keeps the later move, up and cancel
        // events coming to this view's listener.
        return true;
    }

    /**
     * Each call creates a new Timer and runs one DismissTimerTask, built around a DismissRunnable,
     * once after 1100 ms. The method is synchronized on this listener.
     */
    @SuppressLint("HandlerLeak")
    private synchronized void scheduleDismiss() {
        DismissTimerTask task = new DismissTimerTask(this, new DismissRunnable(this));
        new Timer().schedule(task, 1100);
    }
}
