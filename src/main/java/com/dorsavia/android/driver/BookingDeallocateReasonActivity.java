package com.dorsavia.android.driver;

import mx.com.taxiseguro.android.driver.R;

/**
 * The driver picks why the booking is given back; the reason ids start at 1000.
 */
public class BookingDeallocateReasonActivity extends BookingActiveCancelReasonActivity {

	@Override
	protected int getReasons() {
		return R.array.booking_deallocate_reasons;
	}

	@Override
	protected int getFirstReasonId() {
		return 1000;
	}
}
