package com.dorsavia.android.driver.core;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import util.ActivityGuard;

/**
 * The button of a dialog made by {@link WebnetActivity#createDialog}: closes the dialog, then
 * hands the click on to the caller's listener, if any.
 */
class DialogButtonListener implements View.OnClickListener {

	final Activity activity;

	final View.OnClickListener listener;

	final Dialog dialog;

	DialogButtonListener(Activity activity, View.OnClickListener listener, Dialog dialog) {
		this.activity = activity;
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// A dialog whose activity is finishing or gone has no window left to dismiss.
		if (ActivityGuard.canShow(activity)) {
			dialog.dismiss();
		}
		if (listener != null) {
			listener.onClick(view);
		}
	}
}
