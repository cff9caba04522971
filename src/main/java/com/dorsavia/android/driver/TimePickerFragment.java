package com.dorsavia.android.driver;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Fragment wrapper for the TimePickerDialog.
 *
 */
public class TimePickerFragment extends DialogFragment {

	/**
	 * The starting time is kept in the arguments and the listener is made for the activity the
	 * picker is shown in, so a picker re-created with the screen keeps working.
	 */
	public TimePickerFragment() {
	}

	/**
	 * Constructs the fragment.
	 * 
	 * @param hour
	 *            initial hours
	 * @param minute
	 *            initial minutes
	 */
	TimePickerFragment(int hour, int minute) {
		Bundle args = new Bundle();
		args.putInt("hour", hour);
		args.putInt("minute", minute);
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		TripDetailsDialogActivity activity = (TripDetailsDialogActivity) getActivity();
		// The final true selects 24-hour mode, so the hour is shown without an AM/PM field.
		return new TimePickerDialog(activity, new DurationTimeSetListener(activity), getArguments().getInt("hour"), getArguments().getInt("minute"), true);
	}

}
