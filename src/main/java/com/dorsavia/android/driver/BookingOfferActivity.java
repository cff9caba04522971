package com.dorsavia.android.driver;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.cylavik.widget.TimeoutButton;
import com.dorsavia.android.driver.core.WebnetActivity;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.fragment.BookingDetailsFragment;
import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.state.BookingManager;
import com.dorsavia.android.driver.state.DriverStateManager;

import mx.com.taxiseguro.android.driver.R;

/**
 * A booking offered to the driver (extra "booking_id", the booking's pk): its details, the
 * countdown to answer on the TimeoutButton, which accepts when tapped, and decline. The new-booking
 * alert sounds until the offer is answered; a heartbeat goes out every 3 s while it is shown.
 */
public class BookingOfferActivity extends WebnetActivity implements View.OnClickListener {

	DriverStateManager driverState;

	BookingManager bookingManager;

	/**
	 * An accept or decline is on its way to the server
	 */
	boolean actionPending = false;

	Handler handler = new Handler();

	TextView countdownView;

	/**
	 * The offered booking; its mode says what the timeout does
	 */
	BookingData booking;

	private TimeoutButton timeoutButton;

	private OfferHeartbeatRunnable heartbeat = new OfferHeartbeatRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		driverState = DriverStateManager.getInstance(WebnetApplication.getInstance());
		bookingManager = BookingManager.getInstance(WebnetApplication.getInstance());
		booking = BookingData.load(driverState.getDriverId(), getIntent().getStringExtra("booking_id"));
		if (booking == null) {
			finish();
			return;
		}
		setContentView(R.layout.booking_offer_activity);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.booking_details_container, BookingDetailsFragment.newInstance(booking)).commit();
		}
		countdownView = (TextView) findViewById(R.id.countdown);
		timeoutButton = (TimeoutButton) findViewById(R.id.button_accept);
		timeoutButton.setOnClickListener(this);
		findViewById(R.id.button_decline).setOnClickListener(this);

		timeoutButton.setOnTimeoutListener(new OfferCountdownListener(this)).setValue(timeoutButton.getMaxValue());
		timeoutButton.start();
		WebnetApplication.getBookingAlert().play();
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(heartbeat);
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(heartbeat);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (timeoutButton != null) {
			timeoutButton.stop();
		}
		WebnetApplication.getBookingAlert().stop();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_accept) {
			acceptOffer("user-accept", 1);
		} else if (v.getId() == R.id.button_decline) {
			declineOffer("user-decline", 1);
		}
	}

	/**
	 * @param origin 0 at the timeout, 1 by the driver
	 */
	void acceptOffer(String reason, int origin) {
		if (actionPending) {
			return;
		}
		actionPending = true;
		WebnetApplication.getBookingAlert().stop();
		showBusySpinner();
		new AcceptOfferTask(this, booking, reason, origin).execute();
	}

	void declineOffer(String reason, int origin) {
		if (actionPending) {
			return;
		}
		actionPending = true;
		WebnetApplication.getBookingAlert().stop();
		showBusySpinner();
		new DeclineOfferTask(this, booking, reason, origin).execute();
	}

	void showBusySpinner() {
		lockUi();
	}

	void hideBusySpinner() {
		unlockUi();
	}
}
