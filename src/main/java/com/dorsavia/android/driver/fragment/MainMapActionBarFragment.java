package com.dorsavia.android.driver.fragment;

import android.view.View;

import com.dorsavia.android.driver.core.BaseFragment;
import com.dorsavia.android.driver.state.DriverStateManager;

import mx.com.taxiseguro.android.driver.R;

/**
 * The main screen's action bar: the driver status icon and text.
 */
public class MainMapActionBarFragment extends BaseFragment {

	private MainMapActionBarStatusListener statusListener = new MainMapActionBarStatusListener(this);

	@Override
	protected int getLayoutId() {
		return R.layout.main_map_action_bar_fragment;
	}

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
		DriverStateManager.getInstance(application).removeStatusListener(statusListener);
		super.onPause();
	}
}
