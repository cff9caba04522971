package com.dorsavia.android.driver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.dorsavia.android.driver.core.WebnetActivity;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.db.OfficeDbAdapter;
import com.dorsavia.android.driver.fragment.BookingActiveOnTheWayFragment;
import com.dorsavia.android.driver.fragment.BookingActivePassengerOnBoardFragment;
import com.dorsavia.android.driver.fragment.MenuFragment;
import com.dorsavia.android.driver.fragment.MenuTargetFragment;
import com.dorsavia.android.driver.fragment.PaypalInviteFragment;
import com.dorsavia.android.driver.fragment.PostPaymentFailedFragment;
import com.dorsavia.android.driver.fragment.PostPaymentProcessingFragment;
import com.dorsavia.android.driver.fragment.RateBookingFragment;
import com.dorsavia.android.driver.listener.LogoutListener;
import com.dorsavia.android.driver.listener.PaymentWaitListener;
import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.model.OfficeData;
import com.dorsavia.android.driver.state.BookingManager;
import com.dorsavia.android.driver.state.DriverStateManager;
import com.cylavik.util.ActivityRedirector;

import mx.com.taxiseguro.android.driver.R;

/**
 * The main screen: the map with the driver's status, the status controls, the side menu and the
 * panel of the active booking.
 */
public class MainActivity extends WebnetActivity implements LogoutListener, PaymentWaitListener, View.OnClickListener {

	/**
	 * Network state, kept by NetworkStateReceiver
	 */
	static boolean networkConnected = true;

	/**
	 * The network dialog is shown and not yet dismissed
	 */
	boolean dismissPending = false;

	/**
	 * Bookings may be accepted from the map
	 */
	boolean bookingAcceptEnabled = true;

	/**
	 * A status change was requested and the UI is locked until it is answered
	 */
	boolean driverStatusPending = false;

	/**
	 * The GPS-off alert is shown
	 */
	boolean gpsDialogShown = false;

	protected Handler handler = new Handler();

	BookingManager bookingManager;

	DriverStateManager driverState;

	/**
	 * The booking shown in the panel, as pk, phase and payment method
	 */
	private String panelKey = null;

	private MainActivityBookingListener bookingListener = new MainActivityBookingListener(this);
	private MainActivityBookingUpdateListener bookingUpdateListener = new MainActivityBookingUpdateListener(this);
	private MainActivityDriverStatusListener statusListener = new MainActivityDriverStatusListener(this);
	private NetworkStateReceiver networkReceiver = new NetworkStateReceiver(this);
	private RefreshRunnable refreshRunnable = new RefreshRunnable(this);
	private GpsCheckRunnable gpsCheck = new GpsCheckRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		driverState = DriverStateManager.getInstance(WebnetApplication.getInstance());
		bookingManager = BookingManager.getInstance(WebnetApplication.getInstance());
		setContentView(R.layout.main_activity);

		for (int id : new int[] { R.id.button_menu, R.id.button_status_available, R.id.button_status_on_a_break,
				R.id.button_status_end_of_shift, R.id.button_status_flag_down }) {
			findViewById(id).setOnClickListener(this);
		}

		// the side menu opens its screens through its target fragment
		if (savedInstanceState == null) {
			MenuTargetFragment target = new MenuTargetFragment();
			MenuFragment menu = new MenuFragment();
			menu.setTargetFragment(target, 0);
			getSupportFragmentManager().beginTransaction().add(target, "menu_target")
					.add(R.id.menu_container, menu, "menu").commit();
		}

		new GarbageCollectTask(this).execute();
		handler.post(new LicenseExpiredDialogRunnable(this, new LicenseExpiryAckListener(this)));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		refreshBookingState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		bookingManager.addStateListener(bookingListener, 1);
		bookingManager.addBookingCallback(bookingUpdateListener);
		driverState.addStatusListener(statusListener);
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (!gpsDialogShown && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			handler.post(gpsCheck);
		}
		handler.post(refreshRunnable);
	}

	@Override
	protected void onPause() {
		bookingManager.removeStateListener(bookingListener);
		bookingManager.removeBookingCallback(bookingUpdateListener);
		driverState.removeStatusListener(statusListener);
		unregisterReceiver(networkReceiver);
		handler.removeCallbacks(gpsCheck);
		handler.removeCallbacks(refreshRunnable);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_menu:
				((DrawerLayout) findViewById(R.id.drawer)).openDrawer(GravityCompat.START);
				break;
			case R.id.button_status_available:
				requestDriverStatus(1);
				break;
			case R.id.button_status_on_a_break:
				requestDriverStatus(2);
				break;
			case R.id.button_status_end_of_shift:
				requestDriverStatus(3);
				break;
			case R.id.button_status_flag_down:
				requestDriverStatus(4);
				break;
		}
	}

	/**
	 * Sends a new driver status; the UI stays locked until MainActivityDriverStatusListener hears
	 * the answer.
	 */
	void requestDriverStatus(int status) {
		driverStatusPending = true;
		lockUi();
		driverState.setDriverStatus(status, bookingManager.hasActiveBooking());
	}

	/**
	 * Menu "lock": the app is locked, back to the accounts screen.
	 */
	@Override
	public void onLogout() {
		ActivityRedirector.redirect(this, AccountsActivity.class);
		finish();
	}

	void refresh() {
		refreshBookingState();
		refreshNetworkStatus();
	}

	/**
	 * Shows the fragment of the active booking's phase in the booking panel.
	 */
	void refreshBookingState() {
		BookingData booking = bookingManager.getActiveBooking();
		String key = booking == null ? null : booking.getPk() + ":" + booking.getStatus() + ":" + booking.getPaymentMethod();
		if (key == null ? panelKey == null : key.equals(panelKey)) {
			return;
		}
		panelKey = key;
		Fragment panel = booking == null ? null : newBookingFragment(booking);
		Fragment shown = getSupportFragmentManager().findFragmentById(R.id.booking_panel);
		if (panel != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.booking_panel, panel).commitAllowingStateLoss();
		} else if (shown != null) {
			getSupportFragmentManager().beginTransaction().remove(shown).commitAllowingStateLoss();
		}
	}

	/**
	 * @return the booking screen for the booking's phase, or null when the phase has none
	 */
	Fragment newBookingFragment(BookingData booking) {
		switch (booking.getStatus()) {
			case 15:
			case 20:
			case 30:
				return BookingActiveOnTheWayFragment.newInstance(booking);
			case 40:
			case 45:
				OfficeData office = OfficeDbAdapter.getInstance(WebnetApplication.getInstance())
						.getByPkAndDriver(driverState.getDriverId(), booking.getOfficePk());
				return BookingActivePassengerOnBoardFragment.newInstance(booking, office == null ? null : office.getSettings());
			case 50:
				return booking.getPaymentMethod() == BookingData.PAYMENT_METHOD.PAYPAL ? PaypalInviteFragment.newInstance(booking) : null;
			case 55:
				return PostPaymentProcessingFragment.newInstance(booking);
			case 60:
				return RateBookingFragment.newInstance(booking);
			case 110:
				return PostPaymentFailedFragment.newInstance(booking);
			default:
				return null;
		}
	}

	/**
	 * A payment screen's wait starts: the panel shows the booking as the manager has it; when the
	 * wait ends the booking is fetched again, so the panel follows its phase.
	 */
	@Override
	public void onPaymentWaitStart() {
		refreshBookingState();
	}

	@Override
	public void onPaymentWaitEnd() {
		bookingManager.refreshBooking(bookingManager.getActiveBooking(), true);
	}

	/**
	 * Shows the network state; losing the network also raises a dialog once.
	 */
	void refreshNetworkStatus() {
		findViewById(R.id.network_status).setVisibility(networkConnected ? View.GONE : View.VISIBLE);
		if (!networkConnected && !dismissPending) {
			dismissPending = null != createDialog(0, getString(R.string.generic_dialog_attention_title),
					getString(R.string.main_network_offline), getString(R.string.dialog_button_ok),
					new ClearFlagOnClickListener(this));
		}
	}
}
