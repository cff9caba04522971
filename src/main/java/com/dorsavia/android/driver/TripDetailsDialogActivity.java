/*
 * Lets the driver check, and where the booking's office allows, override the price, distance and
 * duration of a booking being completed. onCreate takes the booking from the intent, loads the
 * office settings, wires the views, and restores edits and request flags after recreation.
 * onResume and onPause add and remove the BookingManager listeners, and onSaveInstanceState writes
 * back the keys onCreate reads. submitOverrides applies the edits, then either posts an override
 * confirmation or changes the booking's phase. Office update events can revoke override rights,
 * which clears the matching overrides.
 */
package com.dorsavia.android.driver;

import logging.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorsavia.android.driver.core.WebnetActivity;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.db.OfficeDbAdapter;
import com.dorsavia.android.driver.event.OfficeUpdatedEvent;
import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.model.OfficeSettingsData;
import com.dorsavia.android.driver.state.BookingCallback;
import com.dorsavia.android.driver.state.BookingManager;
import com.dorsavia.android.driver.state.BookingStateListener;
import com.dorsavia.android.driver.state.DriverStateManager;
import com.cylavik.util.AppUtils;
import com.cylavik.util.ToastUtils;

import java.util.Locale;

import mx.com.taxiseguro.android.driver.R;

/**
 * Dialog shown when completing a booking, giving the driver an opportunity
 * to override the price, distance and duration of the trip.
 */
public class TripDetailsDialogActivity extends WebnetActivity {
	
	/**
	 * Bound to the looper of the thread that constructs the activity; postOverrideConfirm queues
	 * OverrideConfirmTask on it.
	 */
	protected Handler handler = new Handler();
		
	/**
	 * Set in onCreate; onResume and onPause null-check it before touching listeners.
	 */
	BookingManager bookingManager = null;
	// the booking being completed
	BookingData booking = null;
	
	// the settings of the office the booking belongs to
	private OfficeSettingsData officeSettings = null;
	
	// the duration has been overridden
	boolean durationOverridden = false;
	
	// the distance has been edited by the driver
	boolean distanceEdited = false;
	
	/**
	 * Saved under the key dist_mod_not_conf and restored in onCreate; only a true value is
	 * written.
	 */
	boolean distanceModNotConfirmed = false;
	
	/**
	 * Kept across recreation under req_compl_after_dist_conf, like the other request flags.
	 */
	boolean completeAfterDistanceConfirmed = false;
	
	// the price has been edited by the driver
	boolean priceEdited = false;
	
	// the alert about changed override permissions has been shown
	boolean permissionsAlertShown = false;
	
	/**
	 * Set when submitOverrides changes the phase; while it is true, onResume locks the UI again,
	 * and the flag is saved across recreation.
	 */
	boolean completeRequestPending = false;
	
	/**
	 * Set once the automatic update is requested in onCreate; together with updateRequestDone it
	 * stops a second request after recreation.
	 */
	boolean updateRequestPending = false;
	
	boolean updateRequestDone = false;
	
	// a request after overriding distance or duration is pending
	boolean distDurRequestPending = false;
	
	/**
	 * Registered in onResume and removed in onPause, so it only hears booking state changes
	 * between those two calls.
	 */
	private BookingStateListener bookingListener = new TripDetailsBookingListener(this);
	
	// the price confirmation is showing
	boolean dismissPending = false;
	
	/**
	 * Has the same lifetime as bookingListener, through addBookingCallback and
	 * removeBookingCallback.
	 */
	private BookingCallback bookingUpdateListener = new TripDetailsUpdateListener(this);
	
    /**
     * Order matters here. The booking must be read before loadOfficeSettings, which needs its office
     * key, and officeSettings must be loaded before the visibility calls below use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {    	
        // Stays false unless an automatic update is requested and the office settings mark it as
        // forced.
        boolean forcedUpdate = false;
    	super.onCreate(savedInstanceState);
    	
        Intent intent = getIntent();
        // The booking arrives as a parcelable under the key booking; a missing intent, extras
        // bundle or key leaves it null.
        if (intent != null) {
        	Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey("booking")) {
            	booking = extras.getParcelable("booking");
            }
        }
        
        // finish() only schedules the close, so the return is needed to keep the rest of onCreate
        // from using a null booking.
        if(booking == null) {
        	Logger.error("[TRIP DETAILS DIALOG ACTIVITY] should receive a booking object");        	
        	finish();
        	return;
        }
        
        bookingManager = BookingManager.getInstance(WebnetApplication.getInstance());
        if(bookingManager == null) {
        	Logger.error("[TRIP DETAILS DIALOG ACTIVITY] should have access to the booking manager");
        	finish();
        	return;
        }
        
        // loadOfficeSettings has already called finish() on failure.
        if(!loadOfficeSettings()) {
        	return;
        }
    	
        setContentView(R.layout.trip_details_dialog);
        
        // Let the dialog fill the width and center it.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        
        // Each field shows either an editable input with a clear button or a read-only view. For
        // example, with price override disallowed, price_input and price_clear_button are hidden
        // and price_view is shown.
        boolean priceInteractive = officeSettings.isAllowDriverOverridePrice();
        showView (R.id.price_input, priceInteractive);
        showView (R.id.price_clear_button, priceInteractive);        
        showView (R.id.price_view, !priceInteractive);
        
        boolean distanceInteractive = officeSettings.isAllowDriverOverrideDistance();
        showView (R.id.distance_input, distanceInteractive);
        showView (R.id.distance_clear_button, distanceInteractive);
        showView (R.id.distance_view, !distanceInteractive);
        
        // Duration has no input; only the picker button is toggled, and duration_view stays
        // visible.
        boolean durationInteractive = officeSettings.isAllowDriverOverrideDuration();
        showView (R.id.duration_picker_button, durationInteractive);

        durationView = (TextView)findViewById(R.id.duration_view);
        
        durationPickerButton = (ImageButton)findViewById(R.id.duration_picker_button);
        durationPickerButton.setOnClickListener(new TimePickerOpenListener(this));
        
        // Tapping the duration text opens the picker only when the office allows it; the picker
        // button gets its listener regardless, but it is hidden otherwise.
        if (durationInteractive) {
        	durationView.setOnClickListener(new TimePickerOpenListener(this));
        } else {
        	durationView.setOnClickListener(null);
        }
        
        distanceView = (TextView)findViewById(R.id.distance_view);
        
        distanceInput = (EditText)findViewById(R.id.distance_input);
        distanceUnitView = (TextView)findViewById(R.id.distance_unit);
        // The booking holds km, shown as is when AppUtils.isOtherCountry() is true. Otherwise it
        // is multiplied by KM_TO_MILES, so 10 km shows as about 6.21 miles.
        if (AppUtils.isOtherCountry()) {
        	distanceInput.setText(String.format("%f", booking.getDistanceKm()));
        	distanceView.setText(String.format("%f", booking.getDistanceKm()));
        } else {
        	distanceInput.setText(String.format("%f", booking.getDistanceKm()*KM_TO_MILES));
        	distanceView.setText(String.format("%f", booking.getDistanceKm()*KM_TO_MILES));
        }
        
        // Attached after the initial text is set, so that setText does not reach the watcher. The
        // restore below happens after attaching, so it does reach it.
        distanceInput.addTextChangedListener(new DistanceTextWatcher(this));
        distanceInput.setOnFocusChangeListener(new FocusLostListener(this));
        
        distanceClearButton = (ImageButton)findViewById(R.id.distance_clear_button);
        distanceClearButton.setOnClickListener(new DistanceClearClickListener(this));
        
        priceView = (TextView)findViewById(R.id.price_view);
        priceInput = (EditText)findViewById(R.id.price_input);
        priceInput.addTextChangedListener(new PriceTextWatcher(this));
        
        priceClearButton = (ImageButton)findViewById(R.id.price_clear_button);
        priceClearButton.setOnClickListener(new PriceClearClickListener(this));

        ((Button)findViewById(R.id.dialog_button_confirm)).setOnClickListener(new TripDetailsConfirmClickListener(this));
        ((Button)findViewById(R.id.dialog_button_cancel)).setOnClickListener(new CloseClickListener(this));
        
        // Reached after recreation; each key matches one written by onSaveInstanceState.
        if(savedInstanceState != null) {
        	Logger.debug("[TRIP DETAILS DIALOG ACTIVITY] restoring data from savedInstanceState");
        	
        	if(savedInstanceState.containsKey("price")) {
        		priceInput.setText(savedInstanceState.getString("price"));
        		// A price key exists only if the driver had edited the price, so the edit flag is
        		// restored with it.
        		priceEdited = true;
        	}
        	
        	if(savedInstanceState.containsKey("distance")) {
        		distanceInput.setText(savedInstanceState.getString("distance"));
        		
        		String distanceHint = getString(R.string.units_distance_miles);
        		if (AppUtils.isOtherCountry()) {
        			distanceHint = getString(R.string.units_distance_km);
        		}
        		
        		distanceInput.setHint (distanceHint);
        		distanceUnitView.setText(distanceHint);
        		
        		distanceEdited = true;
        	}
        	
        	// The saved booking replaces the intent's copy, keeping overrides applied before
        	// recreation. durationOverridden is not saved on its own, so it is read back from this
        	// booking.
        	if(savedInstanceState.containsKey("active_booking_obj")) {
        		booking = savedInstanceState.getParcelable("active_booking_obj");
        	}
        	
        	if(booking == null) {
        		Logger.error("[TRIP DETAILS DIALOG ACTIVITY] Wasn't able to restore active booking object");        		
        		finish();
        		return;
        	} else {
        		durationOverridden = booking.isDurationOverridden();
        	}
        		        	
        	// Missing keys mean false, since onSaveInstanceState writes each flag only when it is
        	// true.
        	completeRequestPending = savedInstanceState.getBoolean("complete_request_pending", false);
        	updateRequestPending = savedInstanceState.getBoolean("update_request_pending", false);
        	updateRequestDone = savedInstanceState.getBoolean("update_request_done", false);
        	distDurRequestPending = savedInstanceState.getBoolean("distdur_request_pending", false);
        	
        	distanceModNotConfirmed = savedInstanceState.getBoolean("dist_mod_not_conf", false);
        	completeAfterDistanceConfirmed = savedInstanceState.getBoolean("req_compl_after_dist_conf", false);
        }
        
        // Requests the automatic update at most once per dialog: after recreation, a restored
        // pending or done flag skips it. prepareForUpdate runs on the booking before it is sent.
        if (officeSettings.isAutoUpdateEnabled() && !updateRequestPending && !updateRequestDone) {
            booking.prepareForUpdate();
            
            if(officeSettings == null) {
            	Logger.error("[TRIP DETAILS DIALOG ACTIVITY] Not having access to office settings");
            } else {
            	forcedUpdate = officeSettings.isForcedUpdate();
            }
            bookingManager.requestUpdate(booking, forcedUpdate);
            
        	// Marked after the request so onResume shows the busy state and the flag survives
        	// recreation.
        	updateRequestPending = true;
        }
    }
    
	@Override
	public void onResume() {
		super.onResume();
		Logger.debug("[TRIP DETAILS DIALOG ACTIVITY] onResume called");
		
		if(bookingManager != null) {			
	        bookingManager.addBookingCallback(bookingUpdateListener);
	        bookingManager.addStateListener(bookingListener, 1);
		} else {
			Logger.error("[TRIP DETAILS DIALOG ACTIVITY] Should always have access to booking manager!");
		}
		
		// Rewrites the fields from the booking on every resume, including the first.
		refreshFields();
		
		// show the busy state while a request is pending
		if(completeRequestPending || updateRequestPending || distDurRequestPending) {
			lockUiForDelay(0);
		}
	}
	
	@Override
	public void onPause() {
		Logger.debug("[TRIP DETAILS DIALOG ACTIVITY]  onPause called");
		
		if(bookingManager != null) {			
	        bookingManager.removeStateListener(bookingListener);
	        bookingManager.removeBookingCallback(bookingUpdateListener);
		} else {
			Logger.error("[TRIP DETAILS DIALOG ACTIVITY] Should always have access to booking manager!");
		}
		
		super.onPause();
	}
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Logger.debug("[TRIP DETAILS DIALOG ACTIVITY]  onSaveInstanceState called");
        
        // only values edited by the driver are saved
        if (priceEdited) {
            String oldPrice = priceInput.getText().toString();
            savedInstanceState.putString("price", oldPrice);
        }
        
        if (distanceEdited) {
            String oldDistance = distanceInput.getText().toString();
            savedInstanceState.putString("distance", oldDistance);
        }
        
        // The booking is always saved, so locally applied overrides outlive recreation; onCreate
        // prefers this copy to the intent's.
        savedInstanceState.putParcelable("active_booking_obj", booking);
        
        if(completeRequestPending) {
        	savedInstanceState.putBoolean("complete_request_pending", true);
        }
        
        if(updateRequestPending) {
        	savedInstanceState.putBoolean("update_request_pending", true);
        }
        
        if(updateRequestDone) {
        	savedInstanceState.putBoolean("update_request_done", true);
        }
        
        if(distDurRequestPending) {
        	savedInstanceState.putBoolean("distdur_request_pending", true);
        }
        
        if(distanceModNotConfirmed) {
        	savedInstanceState.putBoolean("dist_mod_not_conf", true);
        }
        
        if(completeAfterDistanceConfirmed) {
        	savedInstanceState.putBoolean("req_compl_after_dist_conf", true);
        }
    }

    /**
     * Loads the settings of the booking's office; finishes the activity if they
     * can't be read.
     */
    public boolean loadOfficeSettings() {
    	// Succeeds only with a booking and non-null settings from the office looked up by the
    	// driver id and the booking's office pk. Any exception in the lookup, such as getSettings
    	// on a null office, counts as failure.
    	boolean result = false;

        if (booking != null) {
            try {
            	String officePk = booking.getOfficePk();
	            OfficeDbAdapter officeDb = OfficeDbAdapter.getInstance(WebnetApplication.getInstance());            
	            officeSettings = officeDb.getByPkAndDriver(DriverStateManager.getInstance(WebnetApplication.getInstance()).getDriverId(), officePk).getSettings();
	            if (officeSettings != null) {
	            	result = true;	            	
	            }
            } catch (Exception e) {
                Logger.debug("[TRIP DETAILS DIALOG ACTIVITY] Error in reading office settings, e=", e);
                officeSettings = null;
            }
        }
        
        // finish() does not end the caller's method, so onCreate returns on false itself.
        if(!result) {
        	Logger.error("[TRIP DETAILS DIALOG ACTIVITY] should have access to the office settings");        			
        	finish();
        	return result;
        }
        
        return result;
    }

    void showBusySpinner() {
    	lockUi();
    }

    void hideBusySpinner() {
    	unlockUi();
    }

    /**
     * Fetches the booking again after a failed state change; it comes back through
     * TripDetailsUpdateListener, which refreshes the fields.
     */
    void refreshBookingStatus() {
    	bookingManager.refreshBooking(booking, false);
    }
	
    /**
     * Miles per km. Km values are multiplied by it to show miles, and miles typed by the driver
     * are divided by it to get km, so 5 miles gives about 8.05 km.
     */
    private final static double KM_TO_MILES = 0.6213709712028503;

    TextView durationView;
    private ImageButton durationPickerButton;
    
    private TextView distanceView;
    EditText distanceInput;
    TextView distanceUnitView;
    private ImageButton distanceClearButton;
    
    private TextView priceView;
    EditText priceInput;
    private ImageButton priceClearButton;

	/**
	 * Writes the booking's formatted price into priceInput unless the driver has edited it, so an
	 * edit restored after recreation survives the resume. The editable flags are reapplied
	 * because they can change while the dialog is open.
	 */
	final void refreshFields () {
		durationView.setText (booking.getFormattedDuration());
		// Formatting is refreshed from the current locale and country setting before the formatted
		// price is read below.
		booking.updateFormatting(Locale.getDefault(), AppUtils.isOtherCountry());		
		
		String distanceHint = getString(R.string.units_distance_miles);
		if (AppUtils.isOtherCountry()) {
			distanceHint = getString(R.string.units_distance_km);
			distanceView.setText(String.format("%f", booking.getDistanceKm()));
		} else {
			distanceView.setText(String.format("%f", booking.getDistanceKm()*KM_TO_MILES));
		}
		
		distanceInput.setHint (distanceHint);		
		distanceUnitView.setText (distanceHint);
		
		String price = booking.getFormattedPrice(Locale.getDefault());
		if (!priceEdited) {
			priceInput.setText (price);
		}
		// The read-only price view always follows the booking.
		priceView.setText (price);
		
		boolean priceInteractive = officeSettings.isAllowDriverOverridePrice();
        showView (R.id.price_input, priceInteractive);
        showView (R.id.price_clear_button, priceInteractive);        
        showView (R.id.price_view, !priceInteractive);
		
        boolean distanceInteractive = officeSettings.isAllowDriverOverrideDistance();
        showView (R.id.distance_input, distanceInteractive);
        showView (R.id.distance_clear_button, distanceInteractive);
        showView (R.id.distance_view, !distanceInteractive);
        // distance_unit is only toggled here, so onCreate leaves it in its layout state until the
        // first resume.
        showView(R.id.distance_unit, distanceInteractive);
        
        boolean durationInteractive = officeSettings.isAllowDriverOverrideDuration();
        showView (R.id.duration_picker_button, durationInteractive);
	}
	
    public void onEventMainThread(OfficeUpdatedEvent event) {
    	// Events for other offices are ignored.
    	if (event.getOfficePk().equals(booking.getOfficePk()) == false) {
    		return;
    	}

        Logger.debug("[TRIP DETAILS DIALOG ACTIVITY] Received new office settings.");

        // Kept to compare each permission before and after the update.
        OfficeSettingsData oldSettings =  officeSettings;
        if (event.hasUpdatedOffice() == false) {
        	return;
        }
        
        officeSettings = event.getUpdatedOffice().getSettings();
                
        // Alerts only when a permission is taken away: distance going from allowed to disallowed
        // triggers it, while a newly granted price override does not.
        if ((oldSettings.isAllowDriverOverrideDistance() && !officeSettings.isAllowDriverOverrideDistance()) ||
        	(oldSettings.isAllowDriverOverrideDuration() && !officeSettings.isAllowDriverOverrideDuration()) ||
        	(oldSettings.isAllowDriverOverridePrice() && !officeSettings.isAllowDriverOverridePrice()) ) {
        	
        	// The flag is set before showing, so further revoking events don't open another alert
        	// until it is cleared.
        	if (!permissionsAlertShown) {
        		permissionsAlertShown = true;
        		
                ResetFlagClickListener resetFlagListener = new ResetFlagClickListener(this);        		
        		String officeName = event.getUpdatedOffice().getName();
        		if (TextUtils.isEmpty(officeName)) {
        			// Placeholder so the message still formats when the office has no name.
        			officeName = "???";
        		}
        		
        		String editModeAlertText = String.format(getString(R.string.override_permissions_changed_fmt), officeName);				        		
        		createDialog(0, getString(R.string.generic_dialog_attention_title), editModeAlertText, getString(R.string.dialog_button_ok), resetFlagListener);
        	}
        }
        
        // drop overrides the office no longer allows
        if (!officeSettings.isAllowDriverOverrideDistance() && booking.isDistanceOverridden()) {
		   booking.setOverriddenDistanceKm(null);
		   // With the flag false, submitOverrides and requestUpdateAfterOverride no longer read
		   // the distance input.
		   distanceEdited = false;
        }

	    if (!officeSettings.isAllowDriverOverrideDuration() && booking.isDurationOverridden()) {
		   booking.setOverriddenDuration(null);
		   // durationOverridden also decides whether an override update is sent.
		   durationOverridden = false;
	    }

	    if(!officeSettings.isAllowDriverOverridePrice() && booking.isPriceOverridden()) {
		    booking.setOverriddenPrice(null);
		    // With priceEdited false, the refreshFields call below writes the booking's price back
		    // into priceInput.
		    priceEdited = false;
	    }

    	// Hides the inputs for the permissions just removed.
    	refreshFields();
    }    
    
	DialogFragment createTimePicker (int hours, int minutes) {
		return new TimePickerFragment(hours, minutes);
	}

	/**
	 * Posted rather than run inline, so OverrideConfirmTask runs after the current click handling
	 * returns.
	 */
	public void postOverrideConfirm () {
		handler.post(new OverrideConfirmTask(this));
	}
	
	public void requestUpdateAfterOverride() {
		Logger.debug("[TRIP DETAILS DIALOG ACTIVITY] requesting update after distance or duration has been overridden");

		BookingData booking = this.booking;
		// Also returns while an earlier override request is pending, so only one request is in
		// flight at a time.
		if (booking == null || distDurRequestPending) {
            Logger.error("[TRIP DETAILS DIALOG ACTIVITY] cannot get active booking");
			return;
		}

	    boolean error = false;
		// The distance input is applied only when it is both allowed and edited; unparseable text
		// sets error.
		if(officeSettings.isAllowDriverOverrideDistance() && distanceEdited) {
			final Double distanceKm = getDistanceInputKm();
			if (distanceKm != null) {
	        	Logger.debug("[TRIP DETAILS DIALOG ACTIVITY]  calling setOverriddenDistanceKm with param:" + distanceKm);
	            booking.setOverriddenDistanceKm(distanceKm);
	        } else {
	        	error = true;
	        }
		}
		
	    // Read as (!distanceEdited && !durationOverridden) || error. A valid distance edit or a
	    // duration override sends the request, while bad distance text sends nothing and shows no
	    // message.
	    if (!distanceEdited && !durationOverridden || error) {
	    	Logger.debug("[TRIP DETAILS DIALOG ACTIVITY] Nothing overridden, completing the booking.");
	    } else {
	    	distDurRequestPending = true;
	    	bookingManager.requestOverrideUpdate(booking);
	    	
	    	// lockUi keeps the dialog busy; onResume relocks it while distDurRequestPending stays
	    	// set.
	    	lockUi();
	    }
	}
	
	private Double getDistanceInputKm() {
		// Null when the text cannot be parsed in the default locale. In miles mode the value is
		// converted, so an input of 10 becomes about 16.09 km.
		Double retval = AppUtils.parseDoubleRounded(Locale.getDefault(), distanceInput.getText().toString());
        if(retval != null && !AppUtils.isOtherCountry()) {
        	retval = retval.doubleValue() / KM_TO_MILES;
        }
        return retval;
	}
	
	/** 
	 * Applies the edited price and distance to the booking, then either posts
	 * the update or completes the booking.
	 */
	final void submitOverrides() {
		boolean error = false;
		BookingData booking = this.booking;
		if (booking == null) {
			Logger.warn("[TRIP DETAILS DIALOG ACTIVITY] cannot get active booking, " +
                    "possibly it has been cancelled by cab office while in this dialog");
			return;
		}
		
	    // The price is applied only when it is both allowed and edited; unparseable text marks an
	    // error.
	    if (officeSettings.isAllowDriverOverridePrice() && priceEdited) {
	        final Double price = AppUtils.parseDoubleRounded(Locale.getDefault(), priceInput.getText().toString());

	        if (price == null) {
				error = true;
			} else {
				booking.setOverriddenPrice(price);
			}
	    }
	    
	    if(officeSettings.isAllowDriverOverrideDistance() && distanceEdited) {

			final Double distanceKm = getDistanceInputKm();
			
			if (distanceKm != null) {
	            booking.setOverriddenDistanceKm(distanceKm);
	        } else {
	        	error = true;
	        }
		}

	    // Same precedence as in requestUpdateAfterOverride: the local update is skipped on any
	    // error or when nothing was overridden. A valid price set above stays on the booking even
	    // if the distance fails to parse.
	    if (!priceEdited && !distanceEdited && !durationOverridden || error) {
	    	Logger.debug("[TRIP DETAILS DIALOG ACTIVITY] Nothing overridden, completing the booking.");
	    } else {
	    	Logger.debug("[TRIP DETAILS DIALOG ACTIVITY] Something overridden, updating the active booking object locally");
	    	bookingManager.updateBooking(booking, false);
	    }

		if(!error) {
			// With an edited price, completion waits for the posted override confirmation.
			// Otherwise the phase changes at once, and the pending flag and the lock cover the
			// wait for the answer.
			if (priceEdited) {
	            postOverrideConfirm();
	        } else {
	            bookingManager.changePhase(booking, 100, null);
	        	completeRequestPending = true;
	        	lockUi();
			}
		} else {
			ToastUtils.showErrorRes(R.string.invalid_value_for_override_error_msg);
		}
	}

}
