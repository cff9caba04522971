/*
 * Loads the booking named by the intent for the signed-in driver, hosts its details fragment, and
 * keeps the status line and start button in step with that booking. While the screen is resumed,
 * an event callback and a state listener are registered on the shared BookingManager; onPause
 * removes them along with any queued fade step. The start button only requests a change; the state
 * listener then shows the spinner, refreshes the views or closes the screen. busyState lets
 * hideBusySpinner unlock only what showBusySpinner locked.
 */
package com.dorsavia.android.driver;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.dorsavia.android.driver.core.WebnetActivity;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.fragment.BookingDetailsFragment;
import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.state.BookingManager;
import com.dorsavia.android.driver.state.DriverStateManager;
import com.dorsavia.android.driver.util.StatusFormatter;

import mx.com.taxiseguro.android.driver.R;

/**
 * The details of an accepted booking (extra "booking_id", the booking's pk), kept up to date while
 * shown. "Go to the passenger" asks for phase 20, which hands the booking over to MainActivity.
 */
public class BookingDetailsActivity extends WebnetActivity implements View.OnClickListener {

	/**
	 * Loaded once in onCreate. The state listener compares incoming events against its pk and
	 * falls back to it when a not-found error arrives without a booking.
	 */
	BookingData booking;

	/**
	 * Set while a requested phase change is waiting for its answer
	 */
	BusyState busyState = new BusyState();

	Handler handler = new Handler();

	/**
	 * Posted through handler; onPause removes it so it cannot run after the screen is paused.
	 */
	Runnable fadeRunnable = new BookingUpdatedFadeRunnable(this);

	Animation.AnimationListener fadeAnimationListener = new BookingUpdatedFadeListener(this);

	boolean bannerShown = false;

	BookingManager bookingManager;

	private BookingDetailsEventListener eventListener = new BookingDetailsEventListener(this);

	private BookingDetailsStateListener stateListener = new BookingDetailsStateListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bookingManager = BookingManager.getInstance(WebnetApplication.getInstance());
		// When load returns null, the screen finishes before any layout is set, and the return
		// stops refreshViews from reading a null booking.
		booking = BookingData.load(DriverStateManager.getInstance(WebnetApplication.getInstance()).getDriverId(),
				getIntent().getStringExtra("booking_id"));
		if (booking == null) {
			finish();
			return;
		}
		setContentView(R.layout.booking_details_activity);
		// On recreation the fragment manager restores the existing fragment, so adding another
		// here would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.booking_details_container, BookingDetailsFragment.newInstance(booking)).commit();
		}
		findViewById(R.id.button_start).setOnClickListener(this);
		refreshViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		bookingManager.addBookingCallback(eventListener);
		bookingManager.addStateListener(stateListener, 1);
	}

	@Override
	protected void onPause() {
		bookingManager.removeBookingCallback(eventListener);
		bookingManager.removeStateListener(stateListener);
		handler.removeCallbacks(fadeRunnable);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// Only sends the request for phase 20; the views change only when stateListener hears
		// back.
		bookingManager.changePhase(booking, 20, null);
	}

	void refreshViews() {
		((TextView) findViewById(R.id.status)).setText(StatusFormatter.formatBookingStatus(booking.getStatus()));
		// The start button shows only at status 15: status 15 makes it VISIBLE, while 20 or 30
		// make it GONE.
		findViewById(R.id.button_start).setVisibility(booking.getStatus() == 15 ? View.VISIBLE : View.GONE);
	}

	void showBusySpinner() {
		busyState.busy = true;
		lockUi();
	}

	/**
	 * The flag makes repeated calls harmless: an onError that arrives after the spinner is already
	 * hidden does not unlock the UI a second time.
	 */
	void hideBusySpinner() {
		if (busyState.busy) {
			busyState.busy = false;
			unlockUi();
		}
	}
}
