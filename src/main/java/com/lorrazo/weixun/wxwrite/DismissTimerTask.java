package com.lorrazo.weixun.wxwrite;

import java.util.TimerTask;

/** When its time comes, closes the voice note on the screen's thread. */
final class DismissTimerTask extends TimerTask {
    final VoiceRecordTouchListener listener;
    private final DismissRunnable dismiss;

    DismissTimerTask(VoiceRecordTouchListener listener, DismissRunnable dismiss) {
        this.listener = listener;
        this.dismiss = dismiss;
    }

    @Override
    public void run() {
        // A Timer runs its tasks on its own thread, and the popup may only be touched on the
        // screen's thread.
        listener.owner.hostActivity.runOnUiThread(dismiss);
    }
}
