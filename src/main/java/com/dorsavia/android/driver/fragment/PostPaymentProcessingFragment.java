package com.dorsavia.android.driver.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dorsavia.android.driver.core.BaseFragment;
import com.dorsavia.android.driver.listener.PaymentWaitListener;
import com.dorsavia.android.driver.model.BookingData;

import mx.com.taxiseguro.android.driver.R;

/**
 * Screen shown while a payment is processing. OK starts the payment wait through the host activity.
 */
public final class PostPaymentProcessingFragment extends BaseFragment implements View.OnClickListener {

	protected BookingData booking;
	protected PaymentWaitListener bookingListener;

	public static PostPaymentProcessingFragment newInstance(BookingData booking) {
		PostPaymentProcessingFragment fragment = new PostPaymentProcessingFragment();
		Bundle args = new Bundle();
		args.putParcelable("booking", booking);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.booking_processing_post_payment_fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments are kept by the framework, so this also works after recreation.
		this.booking = getArguments().getParcelable("booking");
	}

	/* (non-Javadoc)
	 * @see com.dorsavia.android.driver.core.BaseFragment#bindViews(android.view.View)
	 */
	@Override
	protected void bindViews(View v) {
		// bind action on button to listener
		int[] ids = new int[] { R.id.button_ok };
		for (int id : ids) {
			v.findViewById(id).setOnClickListener(this);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException at attach if the activity does not implement PaymentWaitListener.
		this.bookingListener = (PaymentWaitListener) activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.button_ok:
				this.bookingListener.onPaymentWaitStart();
				break;
			default:
				break;
		}
	}

}
