/*
 * Runs a location refresh on the handler's thread when a message with what 1 arrives, and passes
 * the result to a new ARLocationCallback for the same activity. Other message codes are ignored.
 */
package com.lorrazo.maps.objmap;

import android.os.Handler;
import android.os.Message;

final class ARHandler extends Handler {

    private ARMapActivity activity;

    ARHandler(ARMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // 刷新一下当前数据
                LocationFetcher.locate(activity, new ARLocationCallback(activity));
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
