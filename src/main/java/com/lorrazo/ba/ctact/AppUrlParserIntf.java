package com.lorrazo.ba.ctact;

import android.content.Context;

/** A handler of app URLs, registered with AppUrlManager.registerParser. */
public interface AppUrlParserIntf {
    String getParserName();

    String getDescribe();

    String getUrlProtocol();

    String getSampleUrl();

    /**
     * True when the url belongs to this parser; gotoUrl reports whether it was handled.
     */
    boolean isMyUrl(String url);

    /** Returns true when the URL was handled. */
    boolean gotoUrl(Context ctx, String url);
}
