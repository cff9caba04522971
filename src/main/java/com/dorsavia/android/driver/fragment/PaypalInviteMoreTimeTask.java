package com.dorsavia.android.driver.fragment;

// This task unlocks the UI and notifies the booking listener
class PaypalInviteMoreTimeTask implements Runnable {
	final PaypalInviteFragment fragment;

	PaypalInviteMoreTimeTask(PaypalInviteFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Ends the extra time: it unlocks first, then ends the payment wait that was started on the
		// button press.
		this.fragment.unlockUi();
		this.fragment.bookingListener.onPaymentWaitEnd();
	}
}
