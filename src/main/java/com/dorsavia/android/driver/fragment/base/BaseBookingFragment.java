package com.dorsavia.android.driver.fragment.base;

import android.os.Bundle;
import android.view.View;

import com.dorsavia.android.driver.core.BaseFragment;
import com.dorsavia.android.driver.model.BookingData;

/**
 * A booking screen made of its layout only: the booking comes in the "booking" argument and the
 * layout from getLayoutResource().
 */
public abstract class BaseBookingFragment extends BaseFragment {

	protected BookingData booking;

	protected abstract int getLayoutResource();

	@Override
	protected int getLayoutId() {
		return getLayoutResource();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.booking = getArguments().getParcelable("booking");
	}

	@Override
	protected void bindViews(View v) {
	}
}
