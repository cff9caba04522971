/*
 * Same as cancel: confirmClose is set false before finish is called, so the close proceeds with
 * that flag cleared.
 */
package com.dorsavia.android.driver;

import android.view.View;

class ClearEditFlagAndCloseListener implements View.OnClickListener {

	final ExtrasActivity activity;

	ClearEditFlagAndCloseListener(ExtrasActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		activity.confirmClose = false;
		
		activity.finish();

	}

}
