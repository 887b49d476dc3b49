/*
 * Holds settings and state for a location request. init stores the context, the cache choice and
 * the Callback that receives either a position with an address, a cancel or an error. The other
 * public fields carry defaults, and onReset is an empty hook.
 */
package com.lorrazo.ba.util.helpers;

import android.content.Context;

public class LocationHelper {
    public interface Callback {
        void onLocated(double lng,double lat,String address);
        void onCancel();
        void onError(String error);
    }
    public static boolean debugEnabled = true;
    public static Class<?> clazz = LocationHelper.class;
    public Context context;
    public Callback callback;

    public boolean useCache;

    public int retryCount = 0;

    public int failCount = 0;

    /**
     * 1000*20 = 20000 milliseconds, that is 20 seconds.
     */
    public int timeoutMillis = 1000*20;

    public boolean autoRefresh = true;

    public boolean running = false;

    public boolean paused = false;

    public int pageSize = 1;

    public void init(Context context, Callback callback, boolean useCache) {
        this.context = context;
        this.callback = callback;
        this.useCache = useCache;
    }

    public void onReset() {
    }
}
