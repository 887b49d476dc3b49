/*
 * Sends a what 1 message to the AR activity's handler, which triggers a location refresh, then
 * reposts itself 10000 ms later, so it repeats for as long as it stays queued.
 */
package com.lorrazo.maps.objmap;

import android.os.Message;

final class PeriodicLocateRunnable implements Runnable {
    private ARMapActivity activity;

    PeriodicLocateRunnable(ARMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 1;
        activity.handler.sendMessage(msg);
        // 每10秒重复一次
        activity.handler.postDelayed(this, 10000L);
    }
}
