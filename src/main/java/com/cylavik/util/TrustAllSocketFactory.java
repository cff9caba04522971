/*
 * SSL socket factory built with TrustAllTrustStrategy for certificate chains and the library's
 * browser-compatible host name verifier. Both are shared static instances. Construction can throw
 * any of the listed key or algorithm exceptions while the SSL context is built.
 */
package com.cylavik.util;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import cz.msebera.android.httpclient.conn.ssl.TrustStrategy;
import cz.msebera.android.httpclient.conn.ssl.X509HostnameVerifier;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

public final class TrustAllSocketFactory extends SSLSocketFactory {

  private static final X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

  private static final TrustStrategy   trustStrategy = new TrustAllTrustStrategy();

  public TrustAllSocketFactory()
      throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
      UnrecoverableKeyException {

    super(TrustAllSocketFactory.trustStrategy, TrustAllSocketFactory.hostnameVerifier);

  }

}
