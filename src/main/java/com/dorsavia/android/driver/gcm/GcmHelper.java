package com.dorsavia.android.driver.gcm;

import logging.Logger;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * Provides actual GCM registration functionality, and
 * manages the stored application version, used to
 * check if re-registration is needed.
 */
public class GcmHelper {


  /**
   * Checks if the stored GCM registration id is valid, i.e. if its sender id
   *  is unchanged and the app version has not changed since registration.
   * @param context a context providing preferences.
   * @return app GCM-registration ID, or null if invalid.
   */
  public static String getRegistrationId(final Context context) {
    // Find the value from the SharedPreferences, if found
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    // A null result from here means a new registration is needed.
    if (prefs != null) {
      // Check if app was updated; if so, re-registration is needed.

      final boolean appVersionUpdated = prefs.getInt(
          "app_version", Integer.MIN_VALUE) != getAppVersion(context);

      // A missing app_version reads as Integer.MIN_VALUE, which no real version code matches, so a
      // first run also counts as updated.
      if (appVersionUpdated) {
        Logger.info("[GCM HELPER] App version updated, GCM re-registration needed.");
      }

      // Check if GCM sender ID remains same
      final String prevSenderId = prefs.getString(
          "last_gcm_sender_id", null);

      // The stored sender id must equal the one used to register. A missing value counts as
      // changed.
      final boolean senderIdUpdated = prevSenderId == null
          || !"YOUR_GCM_SENDER_ID".equals(prevSenderId);

      // Either change makes the stored id unusable, so null is returned instead of a stale id.
      if (senderIdUpdated || appVersionUpdated) {
        Logger.info("[GCM HELPER] Last GCM id not found, or its not same, prev. id = "
          + prevSenderId);

        return null;
      }

      return PreferenceManager.getDefaultSharedPreferences(context)
          .getString("gcm_registration_id", null);
    }

    // Not registered.
    return null;
  }


  /**
   * Stores given registration, based on current app version and sender ID.
   * @param context a context providing preferences.
   * @param regid app GCM-registration ID to be stored.
   */
  static void storeRegistration(final Context context, final String regid) {
    try {
      final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

      final SharedPreferences.Editor editor = prefs.edit();

      // Writes the same three keys that getRegistrationId checks. A later check with an unchanged
      // version and sender therefore returns this regid.
      if (editor != null) {
        editor.putInt("app_version", getAppVersion(context));
        editor.putString("gcm_registration_id", regid);
        editor.putString("last_gcm_sender_id", "YOUR_GCM_SENDER_ID");
        editor.commit();
      }
    } catch (final Exception e) {
      // On failure the previously stored values stay as they were.
      Logger.logException("[GCM HELPER] Persisting GCM details failed", e);
    }

  }


  /**
   * Registers the application with GCM servers asynchronously.
   * Stores the registration ID and the app versionCode in the application's
   * shared preferences.
   * @param context app context
   * @return indication, if task was started.
   */
  public static boolean registerInBackground(final Context context) {
    Logger.debug("[GCM HELPER] Starting GCM registration task");
    
    try {
      // execute only queues the work. True means the task started, not that registration
      // succeeded.
      new GcmRegistrationTask(context).execute(null, null, null);
    } catch (final Exception e) {
      Logger.error("[GCM HELPER] Wasn't able to create AsyncTask for GCM registration.");

      return false;
    }
    
    return true;
  }


  /**
   * @param context a context providing access to package manager.
   * @return Application's version code from the {@code PackageManager}.
   */
  private static int getAppVersion(final Context context) {
    try {
      final PackageInfo packageInfo = context.getPackageManager()
          .getPackageInfo(context.getPackageName(), 0);

      return packageInfo.versionCode;

    } catch (final PackageManager.NameNotFoundException e) {
      // Turns the checked exception into an unchecked one, so callers of getAppVersion do not
      // handle it.
      throw new RuntimeException("Could not get package name: " + e);
    }
    
  }

}
