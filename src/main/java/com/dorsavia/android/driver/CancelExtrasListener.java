/*
 * Clears the activity's confirmClose flag, then finishes it, so finishing runs with that flag
 * already false.
 */
package com.dorsavia.android.driver;

import android.view.View;

class CancelExtrasListener implements View.OnClickListener {

	final ExtrasActivity activity;
	
	CancelExtrasListener(ExtrasActivity activity) {
		
		this.activity = activity;
	
	}

	@Override
	public void onClick(View v) {
		
		activity.confirmClose = false;
		
		activity.finish();
	
	}

}
