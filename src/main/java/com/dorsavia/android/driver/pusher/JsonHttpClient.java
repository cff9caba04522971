/*
 * Sends posts through a single static AsyncHttpClient that lives for the process. postJson turns a
 * JSON object into a UTF-8 body typed application/json. upload posts the request params as given.
 * logResponse writes a response's status, payload, body, headers and error to the debug log.
 */
package com.dorsavia.android.driver.pusher;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import logging.Logger;

import org.json.JSONObject;

/**
 * One shared asynchronous client for the JSON and multipart posts made outside the API client.
 */
public final class JsonHttpClient {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    private JsonHttpClient() {
    }

    public static void postJson(Context context, String url, JSONObject json, AsyncHttpResponseHandler handler) {
        // json must not be null, since its toString() output becomes the request body.
        client.post(context, url, new StringEntity(json.toString(), "UTF-8"), "application/json", handler);
    }

    public static void upload(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(url, params, handler);
    }

    public static void logResponse(String tag, String msg, String url, JSONObject payload, byte[] body, Header[] headers, int status, Throwable err) {
        Logger.debug(tag + " " + msg + ", url = " + url + ", status = " + status);
        Logger.debug(tag + " payload = " + payload);
        // The body bytes are decoded with the platform default charset, and a null body logs as
        // null.
        Logger.debug(tag + " response = " + (body != null ? new String(body) : null));
        if (headers != null) {
            for (Header header : headers) {
                Logger.debug(tag + " " + header.getName() + ": " + header.getValue());
            }
        }
        if (err != null) {
            Logger.debug(tag + " error", err);
        }
    }
}
