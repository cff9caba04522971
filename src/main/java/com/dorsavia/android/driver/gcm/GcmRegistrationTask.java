/*
 * Registers the device with GCM on an AsyncTask background thread. It gets the
 * GoogleCloudMessaging instance for the stored context and registers with the configured sender
 * id. The returned id goes to GcmHelper.storeRegistration, which saves it with the current app
 * version and sender id. An IOException is logged and nothing is stored.
 */
package com.dorsavia.android.driver.gcm;

import logging.Logger;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Task for GCM registration, run off the UI thread.
 */
final class GcmRegistrationTask extends AsyncTask<Void, Void, Void> {

  /**
   * Used both to get the GCM instance and by GcmHelper to reach the default shared preferences.
   */
  final Context context;


  GcmRegistrationTask(final Context context) {
    this.context = context;
  }


  @Override
  protected Void doInBackground(final Void... params) {
    try {
      final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);

      if (gcm == null) {
        Logger.error("[GCM HELPER] Wasn't able to get GCM instance.");

        return null;
      }

      // Google Cloud Messaging registration.
      final String gcmRegId = gcm.register("YOUR_GCM_SENDER_ID");

      Logger.info("[GCM HELPER] Device registered, registration ID=" + gcmRegId);

      // Persist GCM registration details.
      GcmHelper.storeRegistration(context, gcmRegId);

    } catch (final IOException ex) {
      // Only IOException is caught here; the task returns null on every path, so callers get no
      // result from it.
      Logger.error("[GCM HELPER] Error :" + ex.getMessage());
    }

    return null;
  }

}
