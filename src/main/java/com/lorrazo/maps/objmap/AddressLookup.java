package com.lorrazo.maps.objmap;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.lorrazo.ba.core.UserApp;
import com.lorrazo.maps.nmap.Geocoder;
import com.lorrazo.maps.nmap.LatLng;

/**
 * Looks up the address of a map point, the counterpart of LocationFetcher: with a message set it
 * shows a progress dialog, which Back cancels; the result, an error or a timeout goes to the
 * listener. The point is in map (Baidu) coordinates.
 */
public class AddressLookup {
    public interface AddressLookupListener {
        void onResult(String address, String placeName, String detail);

        void onCancel();

        void onError(String errorMessage);
    }

    /** Progress text; null shows no dialog. */
    public String message;

    Context context;
    Geocoder geocoder;
    double initLongitude, initLatitude;
    double resultLongitude, resultLatitude;
    Handler handler = new AddressHandler(this);
    AddressLookupListener callback;
    String errorMessage;
    boolean cancelled = false;
    String connectionName;
    String result, address, placeName, detail;
    ProgressDialog progressDialog;
    /**
     * Twenty seconds (20 000 ms) from resolve() until message 1010 is delivered.
     */
    int timeoutMillis = 1000 * 20;

    public void resolve(Context context, double longitude, double latitude, AddressLookupListener callback) {
        this.context = context;
        this.callback = callback;
        initLongitude = longitude;
        initLatitude = latitude;
        // With message null, progressDialog stays null, which dismissProgress and
        // onDialogDismissed accept.
        if (message != null) {
            progressDialog = UserApp.createProgressDialog(context);
            // The framework does not cancel the dialog; Back goes through AddressKeyListener
            // instead.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(message);
            progressDialog.setOnKeyListener(new AddressKeyListener(this));
            progressDialog.setOnDismissListener(new AddressDismissListener(this));
            UserApp.showDialogSafely(progressDialog);
        }
        // Two messages to the same handler: 1000 at once, and 1010 after timeoutMillis.
        // onDialogDismissed removes 1010 only after a cancel.
        handler.sendMessage(Message.obtain(handler, 1000));
        handler.sendMessageDelayed(Message.obtain(handler, 1010), timeoutMillis);
    }

    static void dismissProgress(AddressLookup lookup) {
        if (lookup.progressDialog != null) {
            UserApp.dismissDialogSafely(lookup.progressDialog);
            // Cleared, so a second call does nothing.
            lookup.progressDialog = null;
        }
    }

    /** A dismissed dialog ends the wait: no timeout follows. */
    static void onDialogDismissed(AddressLookup lookup) {
        // Only a cancel drops the queued 1010; a dismiss without cancelled leaves it pending.
        lookup.progressDialog = null;
        if (lookup.cancelled)
            lookup.handler.removeMessages(1010);
    }

    /** The place name falls back to the address when the geocoder gave none. */
    static void afterAddressParsed(AddressLookup lookup) {
        // Both null and an empty string count as "no place name".
        if (lookup.placeName == null || lookup.placeName.length() == 0)
            lookup.placeName = lookup.address;
    }

    final void finish() {
        // After a cancel the result is dropped, and a null callback is allowed.
        if (!cancelled && callback != null)
            callback.onResult(address, placeName, detail);
    }

    /** Reverse-geocodes the converted result point. */
    final class GeocodeTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // The task reads resultLongitude/resultLatitude, not the init values, so these must be
            // set before it runs. Longitude comes first in LatLng.
            geocoder = new Geocoder(context, new AddressResultListener(AddressLookup.this));
            geocoder.geocode(new LatLng(resultLongitude, resultLatitude));
            return null;
        }
    }
}
