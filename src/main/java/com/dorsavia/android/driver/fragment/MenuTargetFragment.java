package com.dorsavia.android.driver.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import logging.Logger;

import com.cylavik.util.ActivityRedirector;
import com.dorsavia.android.driver.OfficeMenuActivity;
import com.dorsavia.android.driver.core.BaseFragment;
import com.dorsavia.android.driver.listener.MenuCallback;
import com.dorsavia.android.driver.listener.ThreadSelectionListener;

import mx.com.taxiseguro.android.driver.R;

/**
 * The side menu's target: opens the screen of each menu button over the map, on the back stack.
 * It has no view of its own.
 */
public class MenuTargetFragment extends BaseFragment implements MenuCallback, ThreadSelectionListener {

	@Override
	protected int getLayoutId() {
		return R.layout.menu_target_fragment;
	}

	@Override
	protected void bindViews(View v) {
	}

	/**
	 * Shows a screen in the main screen's fragment container, closing the side menu; Back returns to the map.
	 */
	void showScreen(Fragment screen) {
		((DrawerLayout) activity.findViewById(R.id.drawer)).closeDrawer(GravityCompat.START);
		getFragmentManager().beginTransaction().replace(R.id.fragment_container, screen, "fragment")
				.addToBackStack(null).commit();
	}

	@Override
	public void showMessages() {
		MessageThreadListFragment screen = new MessageThreadListFragment();
		screen.setTargetFragment(this, 0);
		showScreen(screen);
	}

	/**
	 * A thread picked in the message list opens over it.
	 */
	@Override
	public void onContextSelected(String context) {
		MessageThreadFragment screen = new MessageThreadFragment();
		Bundle args = new Bundle();
		args.putString("context", context);
		screen.setArguments(args);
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
		VehicleListFragment screen = new VehicleListFragment();
		screen.setTargetFragment(this, 0);
		showScreen(screen);
	}

	@Override
	public void showOffices() {
		ActivityRedirector.redirect(activity, OfficeMenuActivity.class);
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
