package com.dorsavia.android.driver;

import android.view.View;

/**
 * listener that closes the extras activity
 * 
 * @see ExtrasActivity
 *
 */
class ExtrasCloseClickListener implements View.OnClickListener {
	
	final ExtrasActivity activity;

	ExtrasCloseClickListener(ExtrasActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Closes the screen without touching confirmClose, unlike the cancel and clear listeners.
		activity.finish();
	}

}
