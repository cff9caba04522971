/*
 * Host name check that accepts every host. The session form returns true, and the other three
 * forms return without throwing, which this verifier interface treats as a pass.
 */
package com.cylavik.util;

import cz.msebera.android.httpclient.conn.ssl.X509HostnameVerifier;

import java.security.cert.X509Certificate;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

final class TrustAllHostnameVerifier implements X509HostnameVerifier {

  @Override
  public boolean verify(String hostname, SSLSession session) {
    return true;
  }

  @Override
  public void verify(String hostname, String[] cns, String[] subjectAlts) {
    // do nothing
  }

  @Override
  public void verify(String hostname, SSLSocket socket) {
    // do nothing
  }

  @Override
  public void verify(String hostname, X509Certificate cert) {
    // do nothing
  }

}
