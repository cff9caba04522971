/*
 * Only clears the activity's confirmClose flag; unlike the closing listeners, the activity stays
 * open.
 */
package com.dorsavia.android.driver;

import android.view.View;

class ClearEditFlagListener implements View.OnClickListener {

	final ExtrasActivity activity;

	ClearEditFlagListener(ExtrasActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmClose = false;
	}

}
