package com.dorsavia.android.driver.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import logging.Logger;

import com.dorsavia.android.driver.core.BaseFragment;
import com.dorsavia.android.driver.listener.MessageFragmentCallback;

import mx.com.taxiseguro.android.driver.R;

/**
 * The side menu's target: opens the screen of each menu button over the map, on the back stack.
 * It has no view of its own.
 */
public class MenuTargetFragment extends BaseFragment implements MessageFragmentCallback {

	@Override
	protected int getLayoutId() {
		return R.layout.menu_target_fragment;
	}

	@Override
	protected void bindViews(View v) {
	}

	/**
	 * Shows a screen in the main screen's fragment container; Back returns to the map.
	 */
	void showScreen(Fragment screen) {
		getFragmentManager().beginTransaction().replace(R.id.fragment_container, screen, "fragment")
				.addToBackStack(null).commit();
	}

	@Override
	public void showMessages() {
		MessageThreadListFragment screen = new MessageThreadListFragment();
		screen.setTargetFragment(this, 0);
		showScreen(screen);
	}

	@Override
	public void showProfile() {
		showScreen(new DriverProfileFragment());
	}

	/**
	 * The menu has no info button.
	 */
	@Override
	public void showInfo() {
		Logger.info("[MENU] no info screen");
	}

	@Override
	public void showVehicles() {
		showScreen(new VehicleDetailsFragment());
	}

	@Override
	public void showOffices() {
	}

	@Override
	public void showPushLog() {
		showScreen(new PushLogListFragment());
	}

	@Override
	public void showEventLog() {
		showScreen(new EventLogListFragment());
	}
}
