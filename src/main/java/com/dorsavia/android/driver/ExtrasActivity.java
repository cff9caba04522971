/*
 * Edits the extras of a booking received as a parcelable. The office, looked up by the booking's
 * office pk and the driver's id, supplies the settings and the spinner's choices. The edited list
 * is given to ExtrasAdapter, and a SwipeDismissAdapter wraps that adapter to serve the list view.
 * hasChanges and confirmClose decide what back does. The small listener classes get this activity
 * and work through its package-visible fields, and the booking listeners are attached only between
 * onResume and onPause.
 */
package com.dorsavia.android.driver;

import logging.Logger;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;
import com.dorsavia.android.driver.core.DialogButtonListener;
import com.dorsavia.android.driver.core.WebnetActivity;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.db.OfficeDbAdapter;
import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.model.ExtraData;
import com.dorsavia.android.driver.model.OfficeData;
import com.dorsavia.android.driver.model.OfficeSettingsData;
import com.dorsavia.android.driver.state.BookingCallback;
import com.dorsavia.android.driver.state.BookingManager;
import com.dorsavia.android.driver.state.BookingStateListener;
import com.dorsavia.android.driver.state.DriverStateManager;

import java.util.ArrayList;

import mx.com.taxiseguro.android.driver.R;

/**
 * The extras of a booking (extra "booking"): an extra of the office is picked and added, rows are
 * removed by a swipe or their button, and Save sends the list with the booking.
 */
public class ExtrasActivity extends WebnetActivity {

	BookingManager bookingManager;
	// the booking whose extras are edited
	BookingData activeBooking;
	/**
	 * Stays null when no office matches the booking.
	 */
	OfficeSettingsData officeSettings;
	// the extras as edited; the adapter holds this same list
	ArrayList<ExtraData> extras;
	// the office's extras, in the spinner's order
	ArrayList<ExtraData> availableExtras = new ArrayList<ExtraData>();
	/**
	 * Set by selectExtra; null means no extra is chosen, which also hides the value field.
	 */
	ExtraData selectedExtra;
	ExtrasAdapter adapter;
	ListView extrasListView;
	EditText valueInput;
	/**
	 * Read by onBackPressed; while it is false, back closes the screen at once.
	 */
	boolean hasChanges = false;
	boolean savePending = false;
	// the "discard changes?" question is open
	boolean confirmClose = false;

	/**
	 * Both listeners are added in onResume and removed in onPause.
	 */
	private BookingStateListener stateListener = new ExtrasStateListener(this);
	private BookingCallback bookingListener = new BookingUpdateListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activeBooking = getIntent().getParcelableExtra("booking");
		// getParcelableExtra gives null when the extra is absent. The screen then finishes before
		// any view is set up, and the return keeps the rest of onCreate from using a null booking.
		if (activeBooking == null) {
			Logger.error("[EXTRAS ACTIVITY] should receive a booking object");
			finish();
			return;
		}
		bookingManager = BookingManager.getInstance(WebnetApplication.getInstance());
		OfficeData office = OfficeDbAdapter.getInstance(WebnetApplication.getInstance()).getByPkAndDriver(
				DriverStateManager.getInstance(WebnetApplication.getInstance()).getDriverId(), activeBooking.getOfficePk());
		// Without a matching office, availableExtras keeps its empty list, so the spinner offers
		// nothing, and officeSettings stays null.
		if (office != null) {
			officeSettings = office.getSettings();
			availableExtras = office.getExtras();
		}
		extras = activeBooking.getExtras();

		setContentView(R.layout.extras_activity);
		valueInput = (EditText) findViewById(R.id.extrasValueInput);
		Spinner spinner = (Spinner) findViewById(R.id.extrasSpinner);
		spinner.setAdapter(new ExtrasSpinnerAdapter(this, this, R.layout.spinner_list_entry, availableExtras));
		spinner.setOnItemSelectedListener(new ExtraSelectionListener(this));

		adapter = new ExtrasAdapter(this, this, extras);
		extrasListView = (ListView) findViewById(R.id.extrasListView);
		// The swipe wrapper is bound to the list view it watches, and the list shows the wrapper
		// rather than ExtrasAdapter directly.
		SwipeDismissAdapter swipeAdapter = new SwipeDismissAdapter(adapter, new SwipeDismissListener(this));
		swipeAdapter.setAbsListView(extrasListView);
		extrasListView.setAdapter(swipeAdapter);
		// Exactly one of the empty label and the list is visible, chosen by whether the starting
		// list is empty.
		showView(R.id.extrasListEmpty, extras.isEmpty());
		showView(R.id.extrasListView, !extras.isEmpty());

		findViewById(R.id.extrasAddButton).setOnClickListener(new AddExtraClickListener(this));
		findViewById(R.id.extrasSaveButton).setOnClickListener(new SaveExtrasClickListener(this));
		findViewById(R.id.extrasCancelButton).setOnClickListener(new CancelExtrasListener(this));
		findViewById(R.id.extrasCloseButton).setOnClickListener(new ExtrasCloseClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		bookingManager.addBookingCallback(bookingListener);
		bookingManager.addStateListener(stateListener, 1);
	}

	@Override
	protected void onPause() {
		bookingManager.removeStateListener(stateListener);
		bookingManager.removeBookingCallback(bookingListener);
		super.onPause();
	}

	/**
	 * With unsaved changes, back asks first: discard and close, or keep editing.
	 */
	@Override
	public void onBackPressed() {
		// Three cases: with no changes, back behaves normally; with changes and no open question,
		// the dialog opens; with changes while the question is already open, back does nothing.
		if (!hasChanges) {
			super.onBackPressed();
		} else if (!confirmClose) {
			// Set before the dialog shows, so a second back press while it is open cannot open
			// another dialog.
			confirmClose = true;
			Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_yes_no_fragment);
			// Not cancelable, so the dialog can only be left through its yes or no button, whose
			// listeners receive the dialog itself.
			dialog.setCancelable(false);
			((TextView) dialog.findViewById(R.id.dialog_title)).setText(R.string.extras_discard_title);
			((TextView) dialog.findViewById(R.id.dialog_body)).setText(R.string.extras_discard_message);
			dialog.findViewById(R.id.dialog_button_yes).setOnClickListener(
					new DialogButtonListener(this, new ClearEditFlagAndCloseListener(this), dialog));
			dialog.findViewById(R.id.dialog_button_no).setOnClickListener(
					new DialogButtonListener(this, new ClearEditFlagListener(this), dialog));
			dialog.show();
		}
	}

	void showSaving() {
		lockUi();
	}

	void hideSaving() {
		unlockUi();
	}

	/**
	 * The value field shows only for an extra whose value the driver may type.
	 */
	static void selectExtra(ExtrasActivity activity, ExtraData extra) {
		activity.selectedExtra = extra;
		// For example, an extra whose isAllowOtherValues is true shows the field, while one
		// returning false, or a null extra, hides it.
		activity.showView(R.id.extrasValueInput, extra != null && extra.isAllowOtherValues());
	}

	/**
	 * Counts rows in the edited list whose pk equals the given pk, so pks A, B, A with pk A give
	 * 2. An empty list gives 0, and a null pk matches nothing.
	 */
	static int countByPk(ExtrasActivity activity, String pk) {
		int count = 0;
		for (ExtraData extra : activity.extras) {
			if (extra.getPk().equals(pk)) {
				count++;
			}
		}
		return count;
	}
}
