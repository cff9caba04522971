/*
 * Every button in PaypalInviteFragment locks the UI and posts a delayed Runnable on a Handler that
 * unlocks it later. PaypalOK swaps the invite panel for the error panel and unlocks after 10 s.
 * PaypalChangeToCash switches the booking's payment to cash, starts the payment wait and unlocks
 * after 3 s. PaypalMoreTime starts the wait and leaves its end to PaypalInviteMoreTimeTask. The
 * booking arrives through the arguments set in newInstance, and the listener arrives in onAttach.
 */
package com.dorsavia.android.driver.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import logging.Logger;

import com.dorsavia.android.driver.core.BaseFragment;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.listener.PaymentWaitListener;
import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.state.BookingManager;

import mx.com.taxiseguro.android.driver.R;

/**
 * Asks the passenger to pay by PayPal and lets the driver wait, switch to cash or grant more time.
 * The host activity must implement PaymentWaitListener.
 */
public final class PaypalInviteFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Read from the arguments in bindViews, so it is only set once the view has been bound.
	 */
	protected BookingData booking;
	/**
	 * Package access lets PaypalInviteMoreTimeTask end the wait through this listener. The cast in
	 * onAttach throws ClassCastException if the host does not implement PaymentWaitListener.
	 */
	protected PaymentWaitListener bookingListener;

	/**
	 * Counts PaypalMoreTime presses over the life of this instance. It is never reset.
	 */
	private int retryCount = 0;
	private Button moreTimeButton;
	private LinearLayout errorContainer;
	private LinearLayout inviteContainer;

	public static PaypalInviteFragment newInstance(BookingData booking) {
		PaypalInviteFragment fragment = new PaypalInviteFragment();
		Bundle args = new Bundle();
		// The key must match the one read in bindViews.
		args.putParcelable("booking", booking);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.booking_active_paypal_passenger_invite;
	}

	@Override
	protected void bindViews(View v) {
		Logger.log("[BOOKING ACTIVE PAYPAL PASSENGER INVITE FRAGMENT] onPostCreateView called");
		this.booking = getArguments().getParcelable("booking");

		this.errorContainer = (LinearLayout) v.findViewById(R.id.PaypalCashErrorAskContainer);
		this.inviteContainer = (LinearLayout) v.findViewById(R.id.PayPalInviteContainer);
		this.moreTimeButton = (Button) v.findViewById(R.id.PaypalMoreTime);

		// bind action on button to listener
		int[] ids = new int[] { R.id.PaypalOK, R.id.PaypalChangeToCash, R.id.PaypalMoreTime };
		for (int id : ids) {
			v.findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.bookingListener = (PaymentWaitListener) activity;
		Logger.log("[BOOKING ACTIVE PAYPAL PASSENGER INVITE FRAGMENT] onAttach called");
	}

	@Override
	public void onClick(View view) {
		Logger.log("[BOOKING ACTIVE PAYPAL PASSENGER INVITE FRAGMENT] onClick called (id) " + Integer.toString(view.getId()));
		switch (view.getId()) {
			case R.id.PaypalOK:
				this.lockUiForDelay(0);
				// new Handler() binds to the looper of the calling thread. Clicks arrive on the
				// main thread, so the task runs there.
				new Handler().postDelayed(new PaypalInviteDismissTask(this), 10000);
				// If the layout lacks either panel, both keep their current visibility.
				if ((this.errorContainer != null) && (this.inviteContainer != null)) {
					this.errorContainer.setVisibility(View.VISIBLE);
					this.inviteContainer.setVisibility(View.GONE);
				}
				break;

			case R.id.PaypalChangeToCash:
				this.lockUiForDelay(0);
				new Handler().postDelayed(new PaypalInviteResetTask(this), 3000);
				Logger.log("[BOOKING ACTIVE PAYPAL PASSENGER ERROR CASH FRAGMENT] Lock the UI");
				Logger.log("[BOOKING ACTIVE PAYPAL PASSENGER ERROR CASH FRAGMENT] PayPal change to cash button pressed");
				BookingManager.getInstance(WebnetApplication.getInstance()).changePaymentToCash(this.booking);
				this.bookingListener.onPaymentWaitStart();
				break;

			case R.id.PaypalMoreTime:
				this.bookingListener.onPaymentWaitStart();
				this.lockUiForDelay(0);
				Logger.log("[BOOKING ACTIVE PAYPAL PASSENGER ERROR CASH FRAGMENT] PayPal give more time to the passenger pressed");
				this.retryCount = this.retryCount + 1;
				// Presses one and two keep the button. The third press hides it but still starts a
				// full 10 s wait.
				if (this.retryCount > 2) {
					if (this.moreTimeButton != null) {
						this.moreTimeButton.setVisibility(View.GONE);
					}
				}
				// The wait starts now and is ended by PaypalInviteMoreTimeTask 10 s later.
				new Handler().postDelayed(new PaypalInviteMoreTimeTask(this), 10000);
				break;
		}
	}

}
