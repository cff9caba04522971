/*
 * Confirms a push message with the server on the IntentService worker thread, using the
 * access_token, type, pk, status and channel extras of each intent. The application is expected to
 * hold a wake lock when the intent arrives. That lock is released once handling ends, including
 * when the extras are missing.
 */
package com.dorsavia.android.driver.service;

import logging.Logger;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.dorsavia.android.driver.api.ApiClient;
import com.dorsavia.android.driver.core.WebnetApplication;

public final class NetworkService extends IntentService {

	public NetworkService() {
		super("Network Service");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.log("[NETWORK SERVICE] received a new intent");
		
		if(intent != null)
			Logger.logIntent(intent);
		
		// Extract the data from the intent
		Bundle extras = intent.getExtras();
		
		// Releasing the lock here as well keeps it from staying held when there is nothing to
		// confirm.
		if(extras == null) {
			Logger.error("[NETWORK SERVICE] Intent got no extras!?");
			WebnetApplication.getInstance().releaseWakeLock();
			return;
		}
		
		if(!WebnetApplication.getInstance().isHoldingWakeLock())
			Logger.error("[NETWORK SERVICE] app not holding a WakeLock");
		
		ApiClient client = ApiClient.getInstance(WebnetApplication.getInstance());

		String token = extras.getString("access_token");
		String type = extras.getString("type");
		String pk = extras.getString("pk");
		String status = extras.getString("status");
		String channel = extras.getString("channel");
		
		// Try up to 2 times
		boolean result = false;
		// At most two attempts: i is 0, then 1, and the loop ends as soon as the server returns a
		// status of 1.
		for(int i = 0; i <= 1 && !result; i++) {
			result = client.confirmPushMessage(token, type, pk, status, channel).getStatus() == 1;
			if(!result)
				Logger.error("[NETWORK SERVICE] Failed to confirm the push message #" + i + ". Type: " + type + ", pk: " + pk + ", channel: " + channel);
		}
		
		// Release the wake lock
		WebnetApplication.getInstance().releaseWakeLock();
	}

}
