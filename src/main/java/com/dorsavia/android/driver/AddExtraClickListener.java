/*
 * Handles the add button for the extra picked in ExtrasActivity. It refuses the add once 25 extras
 * are listed, or when the extra allows only one per booking and its pk is already counted. If
 * other values are allowed, it uses the typed value instead of the default and rejects negative or
 * unparsable input. On success it inserts the extra at the top of the adapter and sets hasChanges,
 * which the save button checks before sending anything.
 */
package com.dorsavia.android.driver;

import logging.Logger;

import android.view.View;

import com.cylavik.util.AppUtils;
import com.cylavik.util.ToastUtils;

import java.util.Locale;

import mx.com.taxiseguro.android.driver.R;

class AddExtraClickListener implements View.OnClickListener
{
	final ExtrasActivity activity;
	
	AddExtraClickListener(ExtrasActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		
		// All three must be set; otherwise the click only logs and nothing is added.
		if (activity.selectedExtra != null
				&& activity.extras != null 
				&& activity.adapter != null) {
			
			Logger.debug("[EXTRAS ACTIVITY] trying to add extra '"
					+ activity.selectedExtra.getName()
					+ "' with a value: "
					+ activity.selectedExtra.getValue());
			
			// check, if we can't add items anymore
			boolean exceededLimit = activity.extras.size() >= 25;
			
			// check if this item is already in the list
			boolean alreadyAdded = activity.selectedExtra.isAllowMultiplePerBooking() ? false : ExtrasActivity.countByPk(activity, activity.selectedExtra.getPk()) != 0;
			
			// Example: with 25 extras listed, even a multiple-allowed extra is refused; with 3
			// listed, a one-per-booking extra whose pk is already counted falls to the duplicate
			// toast.
			if (!exceededLimit && (activity.selectedExtra.isAllowMultiplePerBooking() || !alreadyAdded)) {
				
				boolean valueOk = true;
				
				// check if the value exists and if so, check if positive... 
				Double value = activity.selectedExtra.getValue();
				
				// The typed text is parsed with the device locale. A parse failure leaves value
				// null, which the null check below reports as an invalid value.
				if (activity.selectedExtra.isAllowOtherValues()) {
					value = AppUtils.parseDoubleRounded(Locale.getDefault(), activity.valueInput.getText().toString());
					if (value != null && value < 0.0) {
						valueOk = false;
						ToastUtils.showErrorRes(R.string.extras_negative_value_not_allowed);
					}
				}
				
				// check if the value is okay
				if (value == null) {
					valueOk = false;
					ToastUtils.showErrorRes(R.string.extras_invalid_value);
				}
				
				// valueOk is false after either toast, so at most one error shows and the list is
				// left unchanged.
				if (valueOk) {
					// value set
					activity.selectedExtra.setValue(value.doubleValue());
					
					// A size of 0 before the insert means the empty-list placeholder is showing,
					// so it is swapped for the list view.
					if (activity.extras.size() == 0) {
						// hide the text of empty extras list
						activity.showView(R.id.extrasListEmpty, false);
						activity.showView(R.id.extrasListView, true);
					}
					
					// Position 0 puts the newest extra first.
					activity.adapter.insert(activity.selectedExtra.copy(), 0);
					activity.hasChanges = true;
					
					activity.adapter.notifyDataSetChanged();
					
					Logger.debug("[EXTRAS ACTIVITY] extra '"
							+ activity.selectedExtra.getName()
							+ "' added with value " + activity.selectedExtra.getValue()
							+ ".");
				}
			} else {
				// The limit message is filled with the same 25 that the size check uses.
				if (exceededLimit) {
					ToastUtils.showError(String.format(activity.getString(R.string.extras_max_allowed_amount_reached_fmt), Integer.valueOf(25)));
				} else if (alreadyAdded) {
					ToastUtils.showErrorRes(R.string.extras_multiple_not_allowed);
				}
			}
		} else {
			Logger.debug("[EXTRAS ACTIVITY] cannot add extra");
		}

	}

}
