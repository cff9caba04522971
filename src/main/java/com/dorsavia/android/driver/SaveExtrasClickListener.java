package com.dorsavia.android.driver;

import logging.Logger;

import android.view.View;

import com.dorsavia.android.driver.model.BookingData;
import com.cylavik.util.ToastUtils;

import mx.com.taxiseguro.android.driver.R;

class SaveExtrasClickListener implements View.OnClickListener
{

	final ExtrasActivity activity;

	SaveExtrasClickListener(ExtrasActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.extras != null) {
			// Without edits nothing is sent and the screen just closes.
			if (!activity.hasChanges) {
				Logger.debug("[EXTRAS ACTIVITY] ExtrasActivity finished, no changes in the extras");
				activity.finish();
			} else {
				// Extras are saved into the manager's current active booking, not
				// activity.activeBooking.
				BookingData activeBooking = activity.bookingManager.getActiveBooking();
				if (activeBooking != null) {
					
					activeBooking.setExtras(activity.extras);
					
					boolean autoConfirm = false;
					// Without office settings the update is sent with autoConfirm false.
					if (activity.officeSettings == null) {
						Logger.warn("[EXTRAS ACTIVITY] Not having access to office settings");
					} else {
						autoConfirm = activity.officeSettings.isAllowDriverInputExtras();
					}
					
					activity.bookingManager.requestUpdate(activeBooking, autoConfirm);
					
					// The screen stays open until BookingUpdateListener receives the saved
					// booking.
					activity.savePending = true;
					activity.showSaving();
					
				} else {
					// Without an active booking the edits are dropped.
					Logger.debug("[EXTRAS ACTIVITY] no active booking found (anymore) where to save the extras, possibly its cancelled or completed by office already");
					ToastUtils.showErrorRes(R.string.extras_related_booking_already_cancelled);
					activity.finish();
				}
			}
		}
	}

}
