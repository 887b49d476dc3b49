/*
 * Runs the address lookup's steps on the handler's thread, chosen by message code: 1000 starts
 * reverse geocoding of the initial point, 1001 finishes after a result, 1009 reports a geocoder
 * error and 1010 reports a timeout.
 */
package com.lorrazo.maps.objmap;

import android.os.Handler;
import android.os.Message;

import com.lorrazo.maps.nmap.Geocoder;
import com.lorrazo.maps.nmap.LatLng;

final class AddressHandler extends Handler {
    private AddressLookup owner;
    AddressHandler(AddressLookup owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        if(msg.what == 1000) {
            owner.geocoder = new Geocoder(owner.context, new AddressResultListener(owner));
            // The result listener posts 1001 or 1009 back to this handler, so the outcome is also
            // handled on this handler's thread.
            owner.geocoder.geocode(new LatLng(owner.initLongitude, owner.initLatitude));
        }else if(msg.what == 1001) {
            AddressLookup.dismissProgress(owner);
            // Removes the pending 1010 timeout so that a finished lookup does not also report a
            // network timeout.
            owner.handler.removeMessages(1010);
            owner.finish();
        }else if(msg.what == 1009) {
            owner.handler.removeMessages(1010);
            AddressLookup.dismissProgress(owner);
            if(owner.callback != null)
                owner.callback.onError("获取地址出错: " + owner.errorMessage);
        }else if(msg.what == 1010) {
            AddressLookup.dismissProgress(owner);
            if(owner.callback != null)
                owner.callback.onError("获取地址出错: 网络超时");
        }
    }
}
