/*
 * Handles the server's reply to one location upload sent by LocationService.sendLocationData. On
 * success it deletes every stored point from the locations provider and records the send time and
 * a copy of the location on the service. The service's 10-second and 20-metre checks use those two
 * values. On failure it only logs, and only when debug is on, so the stored points stay for the
 * next upload.
 */
package com.dorsavia.android.driver.service;

import logging.Logger;

import android.location.Location;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dorsavia.android.driver.db.LocationsContentProvider;
import com.dorsavia.android.driver.pusher.JsonHttpClient;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

class LocationUploadHandler extends AsyncHttpResponseHandler {

    final LocationService service;
    final String uploadUrl;
    final JSONObject payload;
    final Location location;
    /**
     * The URL and payload are kept only for debug logging. The location becomes the service's
     * last-sent baseline once the upload succeeds.
     */
    LocationUploadHandler(LocationService service, String uploadUrl, JSONObject payload, Location location) {
        this.service = service;
        this.uploadUrl = uploadUrl;
        this.payload = payload;
        this.location = location;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (Logger.debug) {
            JsonHttpClient.logResponse("[DRIVER APP]", "[LOCATION SERVICE] sendLocationDataToWebsite - success", uploadUrl, payload, responseBody, headers, statusCode, null);
        }
        // success - delete everything
        service.getContentResolver().delete(LocationsContentProvider.CONTENT_URI, null, null);

        // Set the date and location cache data
        service.lastSentTime = System.currentTimeMillis();
        service.lastSentLocation = new Location(location);
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        if (Logger.debug) {
            JsonHttpClient.logResponse("[DRIVER APP]", "[LOCATION SERVICE] sendLocationDataToWebsite - failure", uploadUrl, payload, responseBody, headers, statusCode, error);
        }
    }
}
