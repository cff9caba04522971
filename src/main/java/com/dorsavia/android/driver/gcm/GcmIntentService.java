/*
 * Handles incoming GCM intents on the IntentService worker thread. It logs the intent and its
 * extras and asks GoogleCloudMessaging for the message type. Ordinary push messages go to the
 * application singleton's handleGcmMessage; deleted-message notices and other types are only
 * logged. It ends by handing the intent to GcmBroadcastReceiver.completeWakefulIntent.
 */
package com.dorsavia.android.driver.gcm;

import logging.Logger;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dorsavia.android.driver.core.WebnetApplication;

public class GcmIntentService extends IntentService {


  public GcmIntentService() {
    // The name given to IntentService names its worker thread.
    super("GcmIntentService");
  }


  @Override
  protected void onHandleIntent(final Intent intent) {
    Logger.debug("[GCM INTENT SERVICE] received a new intent");

    if (intent != null)
      Logger.dumpIntent(intent);


    final Bundle extras = intent.getExtras();
    final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
    final String messageType = gcm.getMessageType(intent);

    if (extras != null && !extras.isEmpty()) {
      String msg = "\n\nGCM message content, type = " + messageType + "\n";

      // msg keeps growing inside the loop, so each debug line repeats every earlier pair; with
      // three extras the third line logs all three.
      for (final String key : extras.keySet()) {
        msg += "\n" + key + " : " + extras.get(key);

        Logger.debug("[GCM INTENT SERVICE] " + msg);
      }

      if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
        Logger.debug("[GCM INTENT SERVICE]Received a GCM push message");

        WebnetApplication.getInstance().handleGcmMessage(intent);
      } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
        Logger.warn("[GCM INTENT SERVICE]Deleted messages on server (ignoring): " + extras.toString());

      } else {
        Logger.info("[GCM INTENT SERVICE]Received, and ignoring: " + extras.toString());
      }

    }

    // This sits outside the extras check, so it runs for intents with empty extras too.
    GcmBroadcastReceiver.completeWakefulIntent(intent);
  }
}
