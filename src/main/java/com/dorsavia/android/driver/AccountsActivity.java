package com.dorsavia.android.driver;

import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import com.dorsavia.android.driver.core.WebnetActivity;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.listener.AccountActionListener;
import com.dorsavia.android.driver.listener.DriverProfileListener;
import com.dorsavia.android.driver.model.DriverProfileData;
import com.dorsavia.android.driver.state.BookingManager;
import com.dorsavia.android.driver.state.DriverStateManager;

import common.DialogHelper;

import mx.com.taxiseguro.android.driver.R;

/**
 * The accounts screen: the stored driver profiles and sign-in with a new account.
 * Hosts AccountListFragment, which reports its actions through AccountActionListener.
 */
public class AccountsActivity extends WebnetActivity implements AccountActionListener {

	/**
	 * Moves on to the main screen once the driver is signed in.
	 */
	DriverProfileListener profileListener = new AccountsStateListener(this);

	/**
	 * A sign-in dialog is open
	 */
	boolean dialogShowing = false;

	/**
	 * The GPS prompt was shown on this screen
	 */
	boolean gpsPromptShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accounts_activity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DriverStateManager.getInstance(WebnetApplication.getInstance()).addProfileListener(profileListener);

		// sign-in needs the driver's position, so ask for GPS once
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (!gpsPromptShown && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			gpsPromptShown = true;
			DialogHelper.showDialog(this, getString(R.string.generic_dialog_attention_title),
					getString(R.string.system_error_gps_not_enabled), R.drawable.ic_error_indicator,
					getString(R.string.generic_settings), new AccountsGpsSettingsClickListener(this), null, null,
					getString(R.string.dialog_button_cancel), null);
		}
	}

	@Override
	protected void onPause() {
		DriverStateManager.getInstance(WebnetApplication.getInstance()).removeProfileListener(profileListener);
		super.onPause();
	}

	/**
	 * "Sign in": asks for the credentials of a new account.
	 */
	@Override
	public void onSignIn() {
		showSignInDialog(null);
	}

	/**
	 * "Register" with no registration page set.
	 */
	@Override
	public void onRegisterUnavailable() {
		showErrorDialog(R.string.accounts_account_register_failed_msg);
	}

	/**
	 * A stored account was tapped: asks for its PIN.
	 */
	@Override
	public void onAccountSelected(Long rowId, Boolean isSelected) {
		DriverProfileData profile = DriverProfileData.findById(rowId);
		if (profile != null) {
			showSignInDialog(profile);
		}
	}

	/**
	 * Shows the credentials dialog; for a stored profile only its PIN is asked.
	 */
	void showSignInDialog(DriverProfileData profile) {
		if (dialogShowing) {
			return;
		}
		dialogShowing = true;
		View view = getLayoutInflater().inflate(R.layout.oauth_dialog, null);
		if (profile != null) {
			view.findViewById(R.id.login).setVisibility(View.GONE);
		}
		new AlertDialog.Builder(this)
				.setTitle(profile == null ? getString(R.string.oauth_dialog_title) : profile.getDisplayName())
				.setView(view)
				.setCancelable(false)
				.setPositiveButton(R.string.oauth_dialog_button_sign_in, new SignInClickListener(this, profile, view))
				.setNegativeButton(R.string.dialog_button_cancel, new AccountCancelListener(this))
				.show();
	}

	/**
	 * Signs in, with progress shown until the result comes to the profile listener.
	 */
	void signIn(DriverProfileData profile) {
		lockUi();
		if (!DriverStateManager.getInstance(WebnetApplication.getInstance()).login(profile,
				BookingManager.getInstance(WebnetApplication.getInstance()))) {
			dismissProgress();
		}
	}

	void dismissProgress() {
		unlockUi();
	}
}
