package com.cylavik.util;

import ch.boye.httpclientandroidlib.conn.ssl.SSLSocketFactory;
import ch.boye.httpclientandroidlib.conn.ssl.TrustStrategy;
import ch.boye.httpclientandroidlib.conn.ssl.X509HostnameVerifier;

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
