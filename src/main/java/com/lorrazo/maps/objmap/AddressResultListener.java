/*
 * Turns the geocoder's callbacks into handler messages for the address lookup. A result is stored
 * and parsed, then 1001 is sent; an error is stored, then 1009 is sent.
 */
package com.lorrazo.maps.objmap;

import android.os.Message;

import com.lorrazo.maps.nmap.Geocoder;

final class AddressResultListener implements Geocoder.GeocodeCallback {
    private AddressLookup owner;
    AddressResultListener(AddressLookup owner) {
        this.owner = owner;
    }

    @Override
    public final void onAddress(String result) {
        owner.result = result;

        // The raw result is the default address, so a result that is not exactly three lines (for
        // example, two lines) is kept whole, and a null result leaves address null.
        owner.address = owner.result;
        if(result != null) {
            // Parse it
            String[] lines = result.split("\n");
            if(lines.length == 3) {
                owner.address = lines[0];
                owner.placeName = lines[1];
                // The hook runs after address and placeName are set but before detail is assigned,
                // so it still sees the previous detail value.
                AddressLookup.afterAddressParsed(owner);
                owner.detail = lines[2];
            }
        }
        // Send message to UI thread: geocoding complete
        owner.handler.sendMessage(Message.obtain(owner.handler,1001));
    }

    @Override
    public final void onError(String error) {
        owner.errorMessage = error;
        // A null error is replaced with a fixed message, so the text reported by the 1009 case
        // always has content.
        if(owner.errorMessage == null)
            owner.errorMessage = "网络请求失败";

        // Send message to UI thread: geocoding error
        owner.handler.sendMessage(Message.obtain(owner.handler,1009));
    }
}
