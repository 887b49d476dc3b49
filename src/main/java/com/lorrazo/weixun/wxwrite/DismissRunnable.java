/*
 * Runnable that dismisses the listener owner's cancelPopup, and does nothing when that popup is
 * null.
 */
package com.lorrazo.weixun.wxwrite;

/** Closes the "cancelled / too short" voice note. */
final class DismissRunnable implements Runnable {
    final VoiceRecordTouchListener listener;

    DismissRunnable(VoiceRecordTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.owner.cancelPopup != null)
            listener.owner.cancelPopup.dismiss();
    }
}
