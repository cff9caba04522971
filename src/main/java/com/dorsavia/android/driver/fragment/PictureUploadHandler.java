/*
 * Receives the result of the avatar upload started in DriverProfileFragment.onActivityResult, and
 * writes the reloaded picture into that fragment's avatarView.
 */
package com.dorsavia.android.driver.fragment;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import logging.Logger;

import cz.msebera.android.httpclient.Header;

import mx.com.taxiseguro.android.driver.R;

/**
 * Response handler for the driver picture upload.
 *
 * On success the picture is reloaded bypassing the caches,
 * on failure the error is logged.
 */
class PictureUploadHandler extends AsyncHttpResponseHandler {
  final DriverProfileFragment fragment;
  private String pictureUrl;

  PictureUploadHandler(DriverProfileFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Both cache policies are disabled so the reload fetches the freshly uploaded picture instead of
   * the copy cached for the same URL.
   */
  @Override
  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    Logger.info("[DRIVER PROFILE] Driver picture uploaded with success");

    // download the new picture
    Picasso.with(fragment.application)
        .load(this.pictureUrl)
        .noFade()
        .fit()
        .centerCrop()
        .networkPolicy(NetworkPolicy.NO_CACHE, new NetworkPolicy[0])
        .memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[0])
        .placeholder(R.drawable.driver_avatar_default)
        .error(R.drawable.driver_avatar_default)
        .into(fragment.avatarView);
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    Logger.error("[DRIVER PROFILE] Driver picture NOT uploaded Code:" + Integer.toString(statusCode), error);
  }

  /**
   * Returns this so the URL can be set inline in the JsonHttpClient.upload call, before any
   * response can arrive.
   */
  AsyncHttpResponseHandler setPictureUrl(String pictureUrl) {
    this.pictureUrl = pictureUrl;
    return this;
  }
}
