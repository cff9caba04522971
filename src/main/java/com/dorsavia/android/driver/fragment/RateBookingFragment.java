/*
 * Lets the driver rate a booking. showRating mirrors the RatingBar's value as a text label, both
 * when the view is bound and on each change. OK asks BookingManager to change the booking's phase
 * to 100. The booking comes from the arguments set by newInstance and is read in onCreate.
 */
package com.dorsavia.android.driver.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorsavia.android.driver.core.BaseFragment;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.state.BookingManager;

import mx.com.taxiseguro.android.driver.R;

public final class RateBookingFragment extends BaseFragment implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

	protected BookingData booking;

	public static RateBookingFragment newInstance(BookingData booking) {
		RateBookingFragment fragment = new RateBookingFragment();
		Bundle args = new Bundle();
		args.putParcelable("booking", booking);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key must match newInstance, and onCreate runs before bindViews, so the booking is
		// ready before any click.
		this.booking = getArguments().getParcelable("booking");
	}

	/* (non-Javadoc)
	 * @see com.dorsavia.android.driver.core.BaseFragment#getLayoutId()
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.booking_active_rate_fragment;
	}

	/* (non-Javadoc)
	 * @see com.dorsavia.android.driver.core.BaseFragment#bindViews(android.view.View)
	 */
	@Override
	protected void bindViews(View v) {
		// bind events
		int[] ids = new int[] { R.id.button_ok };
		for (int id : ids) {
			v.findViewById(id).setOnClickListener(this);
		}

		// bind event to rating bar
		RatingBar ratingBar = (RatingBar) v.findViewById(R.id.ratingbar);
		ratingBar.setOnRatingBarChangeListener(this);
		// Shows the label for the bar's starting rating right away, because the change listener
		// only fires on later changes.
		showRating(v, ratingBar.getRating());
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.button_ok:
				// Passes the booking read in onCreate, with the phase 100 and a null third
				// argument exactly as written.
				BookingManager.getInstance(WebnetApplication.getInstance()).changePhase(this.booking, 100, null);
				break;
			default:
				break;
		}
	}

	protected void showRating(View v, float value) {
		String label = null;
		// The cast truncates: 3.5 gives the rating_3 label and 4.9 gives rating_4, while 0 or any
		// value outside 1 to 5 falls to "???".
		switch ((int) value) {
			case 1:
				label = getString(R.string.active_booking_rate_rating_1);
				break;
			case 2:
				label = getString(R.string.active_booking_rate_rating_2);
				break;
			case 3:
				label = getString(R.string.active_booking_rate_rating_3);
				break;
			case 4:
				label = getString(R.string.active_booking_rate_rating_4);
				break;
			case 5:
				label = getString(R.string.active_booking_rate_rating_5);
				break;
			default:
				label = "???";
		}

		// update label
		TextView labelView = (TextView) v.findViewById(R.id.rating);
		labelView.setText(label);
	}

	/* (non-Javadoc)
	 * @see android.widget.RatingBar.OnRatingBarChangeListener#onRatingChanged(android.widget.RatingBar, float, boolean)
	 */
	@Override
	public void onRatingChanged(RatingBar ratingBar, float value, boolean fromUser) {
		// The listener receives only the bar, so the fragment's root view is looked up to find the
		// label.
		this.showRating(this.getView(), value);
	}

}
