package com.dorsavia.android.driver;

import android.os.Bundle;
import android.os.Handler;

import com.dorsavia.android.driver.core.WebnetActivity;
import com.dorsavia.android.driver.gcm.GcmHelper;

import mx.com.taxiseguro.android.driver.R;

/**
 * The launcher: waits for the GCM registration that the application started, then opens the
 * main screen, or the accounts when no driver is signed in.
 */
public class SplashActivity extends WebnetActivity {

	/**
	 * How long the launch waits for its prerequisites
	 */
	static final long LAUNCH_TIMEOUT_MS = 30000;

	/**
	 * Runs the launch poll (SplashLaunchRunnable)
	 */
	Handler handler = new Handler();

	/**
	 * Time (epoch ms) after which the launch gives up waiting
	 */
	long deadline;

	private SplashLaunchRunnable launchRunnable = new SplashLaunchRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		deadline = System.currentTimeMillis() + LAUNCH_TIMEOUT_MS;
		handler.post(launchRunnable);
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(launchRunnable);
		super.onPause();
	}

	/**
	 * @return true once the app has its GCM registration
	 */
	boolean allPrerequisitesMet() {
		return GcmHelper.getRegistrationId(this) != null;
	}

	void showError(int messageResourceId) {
		showErrorDialog(messageResourceId);
	}
}
