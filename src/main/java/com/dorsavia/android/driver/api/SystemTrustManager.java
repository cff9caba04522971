/*
 * Validates certificate chains by delegating to the first X509 trust manager from the platform's
 * default TrustManagerFactory, found once at construction. When none is found, both check methods
 * throw CertificateException and no issuers are accepted.
 */
package com.dorsavia.android.driver.api;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * This trust manager checks certificates against the platform trust store.
 */
class SystemTrustManager implements X509TrustManager {

    final HttpApiClient apiNetworker;

    private final X509TrustManager platformTrustManager;

    SystemTrustManager(HttpApiClient client) {
        apiNetworker = client;
        // Looked up once per instance; the field is final, so the result holds for the instance's
        // lifetime.
        platformTrustManager = findPlatformTrustManager();
    }

    private static X509TrustManager findPlatformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initializing with a null KeyStore makes the factory use the platform's default trust
            // store.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                // Only the first X509 manager is used; any others are skipped.
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // no platform trust manager available
        }
        // Null here, from no match or a GeneralSecurityException, makes both check methods below
        // throw.
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (platformTrustManager == null) {
            throw new CertificateException("No platform trust manager available");
        }
        platformTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (platformTrustManager == null) {
            throw new CertificateException("No platform trust manager available");
        }
        platformTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        if (platformTrustManager == null) {
            // An empty array rather than null, so callers can iterate without a null check.
            return new X509Certificate[0];
        }
        return platformTrustManager.getAcceptedIssuers();
    }
}
