/*
 * Supplies BaseBookingFragment with a layout and a factory. The factory puts the booking into the
 * fragment's arguments under the key "booking".
 */
package com.dorsavia.android.driver.fragment;

import android.os.Bundle;

import com.dorsavia.android.driver.fragment.base.BaseBookingFragment;
import com.dorsavia.android.driver.model.BookingData;

import mx.com.taxiseguro.android.driver.R;

public final class PostPaymentFailedFragment extends BaseBookingFragment {

	public static PostPaymentFailedFragment newInstance(BookingData booking) {
		PostPaymentFailedFragment fragment = new PostPaymentFailedFragment();
		Bundle args = new Bundle();
		args.putParcelable("booking", booking);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.booking_active_post_payment_failed_fragment;
	}

}
