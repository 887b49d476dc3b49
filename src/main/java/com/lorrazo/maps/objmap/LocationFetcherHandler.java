/*
 * Handles LocationFetcher's messages on the fetcher's handler thread. 3000 processes an accepted
 * fix, 1001 and 3001 end the fetch with an error, and 3002 makes the transparent progress dialog
 * visible. The ending paths remove pending messages or set paused, so later events have no effect.
 */
package com.lorrazo.maps.objmap;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

final class LocationFetcherHandler extends Handler {
    LocationFetcher owner;
    LocationFetcherHandler(LocationFetcher owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if(msg.what == 3000) {
            // Location received
            owner.handler.removeMessages(3001);
            owner.handler.removeMessages(3002);
            owner.onReset();

            // A finishing Activity is treated as paused, so no callback fires for a screen that is
            // closing.
            if(owner.context instanceof Activity) {
                Activity activity = (Activity)owner.context;
                if(activity.isFinishing())
                    owner.paused = true;
            }
            if(owner.paused) {
                owner.dismissDialog();
            }
            else if(owner.retryCount > 0) {
                // Device needs to do reverse geocoding to get current place name
                LocationPickListener listener = new LocationPickListener(this);
                owner.dismissDialog();
                if (owner.context != null && owner.context instanceof Activity && ((Activity)owner.context).isFinishing()) {
                    // Activity has finished
                    if(owner.callback != null)
                        owner.callback.onError("定位中止");
                } else {
                    AddressLookup lookup = new AddressLookup();
                    // With useCache set, the lookup shows its own progress message; otherwise its
                    // message is null.
                    if(owner.useCache)
                        lookup.message = "正在获取地址信息...";
                    else lookup.message = null;
                    lookup.resolve(owner.context, owner.longitude, owner.latitude, listener);
                }
            }
            else {
                // With retryCount 0 or below, no place name is looked up; placeName is still null
                // from init unless it was set earlier.
                LocationFetcher.deliverLocation(owner, owner.longitude, owner.latitude, owner.placeName, owner.address);
            }
        }
        else if(msg.what == 1001) {
            // Error
            owner.handler.removeMessages(3001);
            owner.handler.removeMessages(3002);
            owner.dismissDialog();
            owner.onReset();
            if(owner.callback != null)
                owner.callback.onError("获取位置失败，请检查网络连接");
        }
        else if(msg.what == 3001) {
            // Setting paused makes onLocation, LocationTimeoutTask and the pick listener ignore
            // anything that arrives after the timeout.
            owner.paused = true;
            owner.dismissDialog();
            owner.onReset();
            if(owner.callback != null)
                owner.callback.onError("获取位置失败，请检查网络连接.");
        }
        else if(msg.what == 3002) {
            // Make progress dialog visible
            if(owner.progressDialog != null && !owner.paused) {
                Window window = owner.progressDialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.alpha = 1;
                window.setAttributes(wlp);
            }
        }
    };
}
