/*
 * Sends a message, optionally as a reply, off the UI thread, then applies the outcome on it.
 * doInBackground sends only type-code-1 messages, through ApiClient with the driver token. Other
 * codes, and any exception, leave the default ApiResponse in place. onPostExecute unlocks the
 * owner's UI. On status 1 it stores the message and, if the owner's UI is ready, reloads the
 * owner's adapter from storage for the owner's contextId. Any other status shows an error toast.
 */
package com.dorsavia.android.driver.fragment;

import android.os.AsyncTask;

import com.dorsavia.android.driver.api.ApiClient;
import com.dorsavia.android.driver.api.ApiResponse;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.model.MessageData;
import com.dorsavia.android.driver.state.DriverStateManager;
import com.dorsavia.android.driver.state.MessageManager;
import com.cylavik.util.ToastUtils;

import java.util.ArrayList;

import logging.Logger;

public class SendMessageTask extends AsyncTask<Void, Void, ApiResponse>
{
	protected MessageData message;
	protected MessageData replyTo;
	final MessageThreadFragment owner;

	public SendMessageTask(MessageThreadFragment owner, MessageData replyTo, MessageData message)
	{
		this.owner = owner;
		this.message = message;
		this.replyTo = replyTo;
	}

	protected ApiResponse sendMessage(Void... params)
	{
		// This default response is returned unchanged when the type code is not 1 or when the API
		// call throws.
		ApiResponse result = new ApiResponse();
		ApiClient api = ApiClient.getInstance(WebnetApplication.getInstance());

		try
		{
			switch (message.getTypeCode())
			{
				case 1:
				{
					DriverStateManager driver = DriverStateManager
							.getInstance(owner.application);
					result = api.sendMessage(driver.getDriverToken(), message, replyTo);
					break;
				}
				default:
				{
					Logger
							.warn("[MESSAGE THREAD DETAILS FRAGMENT] Unknown message type: "
									+ message.getTypeCode());
					break;
				}
			}
		}
		catch (Exception ex)
		{
			Logger.error("[MESSAGE THREAD DETAILS FRAGMENT] doInBackground  ", ex);
		}

		return result;
	}

	@Override
	protected ApiResponse doInBackground(Void... params)
	{
		return sendMessage(params);
	}

	@Override
	protected void onPostExecute(ApiResponse result)
	{
		handleResult(result);
	}

	protected void handleResult(ApiResponse result)
	{
		// Runs before the status check, so the owner's UI is unlocked on both success and failure.
		owner.unlockUi();
		Logger.info("[MESSAGE THREAD DETAILS FRAGMENT] RC: " + result.getStatus());

		// on success, store the message and refresh the list
		if (result.getStatus() == 1)
		{
			// add message to storage
			MessageManager msgManager = MessageManager.getInstance(WebnetApplication
					.getInstance());
			DriverStateManager driver = DriverStateManager
					.getInstance(owner.application);
			// The message is stored before the UI check, so it is kept even when the list cannot
			// be updated now.
			msgManager.storeMessage(driver.getDriverId(), message);

			// If the fragment's UI is not ready, the sent message is stored but not listed.
			if (owner.isUiReady())
			{
				// update list from storage
				ArrayList messages = MessageData.findMessagesByContext(driver.getDriverId(),
						owner.contextId);

				owner.adapter.clear();
				owner.adapter.addAll(messages);
				owner.adapter.notifyDataSetChanged();
			}
		}
		else
		{
			// notify user that the message could not be sent
			ToastUtils.showError("Failed to send your message: " + result.getMessage());
			Logger.warn("[MESSAGE THREAD DETAILS FRAGMENT] *** Accept booking failed. "
					+ result.getMessage());
		}
	}
}
