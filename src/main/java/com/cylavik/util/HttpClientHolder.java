package com.cylavik.util;

import android.content.Context;

import ch.boye.httpclientandroidlib.HttpVersion;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.conn.scheme.PlainSocketFactory;
import ch.boye.httpclientandroidlib.conn.scheme.Scheme;
import ch.boye.httpclientandroidlib.conn.scheme.SchemeRegistry;
import ch.boye.httpclientandroidlib.conn.ssl.SSLSocketFactory;
import ch.boye.httpclientandroidlib.impl.conn.PoolingClientConnectionManager;
import ch.boye.httpclientandroidlib.params.BasicHttpParams;
import ch.boye.httpclientandroidlib.params.HttpConnectionParams;

public final class HttpClientHolder {
  
  private static final int CLIENT_TIMEOUT = 30000;

  private static HttpClient client;

  public static synchronized HttpClient getClient(Context context) {
    if (client != null) {
        return client;
    }
    try {
      SchemeRegistry schemeRegistry = new SchemeRegistry();
      schemeRegistry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
      schemeRegistry.register(new Scheme("https", 443, SSLSocketFactory.getSocketFactory()));

      // setup a Thread-safe http client
      PoolingClientConnectionManager cm = new PoolingClientConnectionManager(schemeRegistry);
      // at most 100 connections per route
      cm.setDefaultMaxPerRoute(100);
      // at most 200 connections in total
      cm.setMaxTotal(200);

      ch.boye.httpclientandroidlib.params.c params = new BasicHttpParams();
      params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
      params.setParameter("http.protocol.cookie-policy", "ignoreCookies");

      HttpConnectionParams.c(params, CLIENT_TIMEOUT);
      HttpConnectionParams.a(params, CLIENT_TIMEOUT);

      client = new ch.boye.httpclientandroidlib.impl.client.c(cm, params);
    } catch (Exception e) {
    }
    return client;
  }
}
