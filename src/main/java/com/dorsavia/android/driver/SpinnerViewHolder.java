package com.dorsavia.android.driver;

import android.widget.TextView;

/**
 * Cached views of one spinner row, kept in the row's tag.
 */
class SpinnerViewHolder {
	
	/**
	 * Name of the extra.
	 */
	public TextView titleView;
		
	/**
	 * Price of the extra, visible only in the drop-down list.
	 */
	public TextView priceView;
}
