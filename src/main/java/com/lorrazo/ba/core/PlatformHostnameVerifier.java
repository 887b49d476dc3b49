package com.lorrazo.ba.core;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

// Checks the hostname against the server's certificate using the platform's default verifier.
final class PlatformHostnameVerifier implements HostnameVerifier {
    /**
     * Captured once at class load, so later calls to HttpsURLConnection.setDefaultHostnameVerifier
     * do not affect this verifier.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * The verifier captured at class load is used, so a default that was replaced before this
     * class first loaded is the one that applies.
     */
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // Returns false on a mismatch.
        return PLATFORM_VERIFIER.verify(hostname, session);
    }
}
