/*
 * Trust strategy whose isTrusted always returns false, which leaves each chain to the standard
 * trust manager's checks.
 */
package com.cylavik.util;

import cz.msebera.android.httpclient.conn.ssl.TrustStrategy;

import java.security.cert.X509Certificate;

final class TrustAllTrustStrategy implements TrustStrategy {

  @Override
  public boolean isTrusted(X509Certificate[] chain, String authType) {
    return false;
  }
  
}
