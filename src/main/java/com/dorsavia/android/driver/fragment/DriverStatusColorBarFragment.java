/*
 * Registers its DriverStatusColorListener with the driver state manager on resume and removes it
 * on pause, so status reaches the bar only while it is resumed.
 */
package com.dorsavia.android.driver.fragment;

import android.view.View;

import com.dorsavia.android.driver.core.BaseFragment;
import com.dorsavia.android.driver.state.DriverStateManager;

import mx.com.taxiseguro.android.driver.R;

/**
 * A bar in the colour of the driver's status.
 */
public class DriverStatusColorBarFragment extends BaseFragment {

	private DriverStatusColorListener statusListener = new DriverStatusColorListener(this);

	@Override
	protected int getLayoutId() {
		return R.layout.driver_status_color_bar_fragment;
	}

	/**
	 * The layout holds nothing to find or wire up.
	 */
	@Override
	protected void bindViews(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// bit 1 sends the current status at once
		DriverStateManager.getInstance(application).addStatusListener(statusListener, 1);
	}

	@Override
	public void onPause() {
		// Removing before super.onPause mirrors adding after super.onResume, keeping the listener
		// registered only between the two.
		DriverStateManager.getInstance(application).removeStatusListener(statusListener);
		super.onPause();
	}
}
