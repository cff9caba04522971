package com.cylavik.util;

import ch.boye.httpclientandroidlib.conn.ssl.TrustStrategy;

import java.security.cert.X509Certificate;

final class TrustAllTrustStrategy implements TrustStrategy {

  @Override
  public boolean isTrusted(X509Certificate[] chain, String authType) {
    return false;
  }
  
}
