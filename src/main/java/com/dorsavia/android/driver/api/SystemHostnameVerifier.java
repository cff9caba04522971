/*
 * Checks an HTTPS host name by handing it to the platform's default HttpsURLConnection verifier,
 * rejecting null input first.
 */
package com.dorsavia.android.driver.api;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * This hostname verifier delegates to the platform's default hostname check.
 */
class SystemHostnameVerifier implements HostnameVerifier {

    final HttpApiClient apiNetworker;

    SystemHostnameVerifier(HttpApiClient client) {
        apiNetworker = client;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // A null host name or session fails at once instead of reaching the default verifier.
        if (hostname == null || session == null) {
            return false;
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
