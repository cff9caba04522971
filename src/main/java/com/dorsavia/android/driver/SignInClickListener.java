/*
 * Reads the PIN typed in the credentials dialog and picks one of three outcomes: with no stored
 * profile, it signs in a new profile built from the typed login and PIN; with one, it signs that
 * profile in only if the PIN matches, otherwise it shows the wrong-PIN dialog.
 */
package com.dorsavia.android.driver;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.dorsavia.android.driver.model.DriverProfileData;

import mx.com.taxiseguro.android.driver.R;

/**
 * Sign-in button of the credentials dialog. A stored profile signs in only with its own PIN.
 */
class SignInClickListener implements DialogInterface.OnClickListener {

	final AccountsActivity activity;
	final DriverProfileData profile;
	final View view;

	SignInClickListener(AccountsActivity activity, DriverProfileData profile, View view) {
		this.activity = activity;
		this.profile = profile;
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Reset before any branch runs, so the flag is cleared whichever outcome follows, the
		// wrong-PIN case included.
		activity.dialogShowing = false;
		String pin = ((TextView) view.findViewById(R.id.pin)).getText().toString();
		if (profile == null) {
			String login = ((TextView) view.findViewById(R.id.login)).getText().toString();
			activity.signIn(new DriverProfileData().setLogin(login).setPin(pin));
		} else if (pin.equals(profile.getPin())) {
			activity.signIn(profile);
		} else {
			WrongPinDialogFragment.newInstance().show(activity.getSupportFragmentManager(), "wrong_pin");
		}
	}
}
