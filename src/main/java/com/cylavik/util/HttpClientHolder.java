/*
 * Builds one shared HTTP client the first time it is asked for and returns that same client on
 * later calls. The getter is synchronized around the check-and-create, so concurrent first calls
 * don't build two clients. The client pools connections per route, over plain http on port 80 and
 * https on port 443. It speaks HTTP/1.1, ignores cookies and gives up connecting or reading after
 * 30 seconds.
 */
package com.cylavik.util;

import android.content.Context;

import cz.msebera.android.httpclient.HttpVersion;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.conn.scheme.PlainSocketFactory;
import cz.msebera.android.httpclient.conn.scheme.Scheme;
import cz.msebera.android.httpclient.conn.scheme.SchemeRegistry;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.impl.conn.PoolingClientConnectionManager;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.params.HttpParams;

public final class HttpClientHolder {
  
  /**
   * In milliseconds, used for both the connect timeout and the socket read timeout.
   */
  private static final int CLIENT_TIMEOUT = 30000;

  private static HttpClient client;

  public static synchronized HttpClient getClient(Context context) {
    if (client != null) {
        return client;
    }
    // If any step throws, the exception is swallowed, client stays null and null is returned, and
    // the next call tries again.
    try {
      SchemeRegistry schemeRegistry = new SchemeRegistry();
      schemeRegistry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
      // This uses the library's default SSL socket factory, not the custom factory in this
      // package.
      schemeRegistry.register(new Scheme("https", 443, SSLSocketFactory.getSocketFactory()));

      // setup a Thread-safe http client
      PoolingClientConnectionManager cm = new PoolingClientConnectionManager(schemeRegistry);
      // at most 100 connections per route
      cm.setDefaultMaxPerRoute(100);
      // at most 200 connections in total
      cm.setMaxTotal(200);

      HttpParams params = new BasicHttpParams();
      params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
      params.setParameter("http.protocol.cookie-policy", "ignoreCookies");

      HttpConnectionParams.setConnectionTimeout(params, CLIENT_TIMEOUT);
      HttpConnectionParams.setSoTimeout(params, CLIENT_TIMEOUT);

      client = new DefaultHttpClient(cm, params);
    } catch (Exception e) {
    }
    return client;
  }
}
