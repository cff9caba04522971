package com.dorsavia.android.driver;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Fragment wrapper for the TimePickerDialog.
 *
 */
class TimePickerFragment extends DialogFragment {

	/**
	 * These values are fixed at construction and read only when the dialog is built, so a dialog
	 * already shown keeps its starting time.
	 */
	final TripDetailsDialogActivity activity;

	final TimePickerDialog.OnTimeSetListener listener;

	final int hour;

	final int minute;

	/**
	 * Constructs the fragment.
	 * 
	 * @param hour
	 *            initial hours
	 * @param minute
	 *            initial minutes
	 */
	TimePickerFragment(TripDetailsDialogActivity activity, TimePickerDialog.OnTimeSetListener listener, int hour, int minute) {
		this.activity = activity;
		this.listener = listener;
		this.hour = hour;
		this.minute = minute;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The final true selects 24-hour mode, so the hour is shown without an AM/PM field.
		return new TimePickerDialog(activity, listener, hour, minute, true);
	}

}
