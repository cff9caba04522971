package com.dorsavia.android.driver.core;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.common.ConnectionResult;
import com.squareup.leakcanary.RefWatcher;
import com.dorsavia.android.driver.fragment.dialog.BusyDialogFragment;
import com.dorsavia.android.driver.fragment.dialog.MessageDialogFragment;
import com.dorsavia.android.driver.fragment.dialog.YesNoDialogFragment;
import com.dorsavia.android.driver.listener.UiLockListener;
import com.cylavik.util.AppUtils;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import mx.com.taxiseguro.android.driver.R;

import util.ActivityGuard;
import logging.CallerRef;
import logging.Logger;

/**
 * Base activity with UI locking, a busy spinner and dialog helpers.
 */
public abstract class WebnetActivity extends FragmentActivity implements UiLockListener {

	/**
	 * True if the activity is in foreground
	 */
	protected volatile static boolean foreground = false;

	/** 
	 * A BusyDialogFragment handle. Set to null when not shown.
	 */
	protected BusyDialogFragment busySpinner = null;

	/**
	 * Private sharedpreferences handle
	 */
	protected SharedPreferences preferences;

	/**
	 * A counter to keep track when lock/unlock requests match.
	 */
	protected AtomicInteger uiLockCount = new AtomicInteger(0);

	/**
	 * @return true if the current activity is in foreground
	 */
	public static boolean isForeground() {
		return foreground;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onResume registers too, so both sites check first, because registering an object twice
		// makes EventBus throw.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		String name = CallerRef.getCallerName(getClass());
		Answers.getInstance().logCustom(new CustomEvent(name).putCustomAttribute("lifecycle", "onCreate()"));

		// Window features must be requested before any content is set, so subclasses must call
		// setContentView only after super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		if (shouldKeepScreenOn()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// Volume keys adjust the system stream while this activity is shown.
		setVolumeControlStream(AudioManager.STREAM_SYSTEM);
	}

	/**
	 * Apply layout fonts once the view is set
	 */
	@Override
	public void setContentView(int layoutResID) {
		// Runs after super, so the inflated hierarchy exists when fonts are applied. Only this
		// overload triggers font setup.
		super.setContentView(layoutResID);
		setupContentView();
	}

	/**
	 * Override returns false, if this activity should not keep the screen on
	 */
	protected boolean shouldKeepScreenOn() {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		String name = CallerRef.getCallerName(getClass());
		Answers.getInstance().logCustom(new CustomEvent(name).putCustomAttribute("lifecycle", "onResume()"));

		// Registers again here because onDestroy unregisters and the object may be re-registered
		// when it resumes.
		WebnetApplication.getInstance().onActivityResumed();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		if (needsTrackingCheck()) {
			checkTrackingMode();
		}
		// Static flag shared by every activity. It is set last, and the previous activity's
		// onPause runs before this onResume, so it ends true while any subclass is resumed.
		foreground = true;
	}

	/**
	 * Called when the activity is not visible anymore
	 */
	@Override
	protected void onPause() {
		super.onPause();
		foreground = false;
		// Releases one lock level on pause. Any further locks still held keep the spinner until
		// they are balanced.
		unlockUi();
		WebnetApplication.getInstance().onActivityPaused();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The next activity may already be resumed, so the flag follows the resumed count.
		foreground = WebnetApplication.getInstance().resumedActivities > 0;

		WebnetApplication.getInstance();
		RefWatcher refWatcher = WebnetApplication.getRefWatcher(this);
		if (EventBus.getDefault().isRegistered(this)) {
			// Unregistered before the leak watcher starts, so the bus no longer references this
			// activity.
			EventBus.getDefault().unregister(this);
		}

		if (refWatcher != null) {
			refWatcher.watch(this);
		}

	}

	/**
	 * Override and return false to disable "back pressed" functionality, Default is true
	 */
	protected boolean isBackAllowed() {
		return true;
	}

	/**
	 * Return false if activity should pass the back to system before checking lock state. Default is true
	 */
	protected boolean shouldCheckLock() {
		return true;
	}

	/**
	 * Disable backpress based on activity
	 */

	@Override
	public void onBackPressed() {
		if (isBackAllowed()) {
			if (!shouldCheckLock()) {
				super.onBackPressed();
			} else {
				synchronized (this) {
					// Back is swallowed while any lock is held, so the user cannot leave during a
					// pending request.
					if (uiLockCount.get() <= 0) {
						super.onBackPressed();
					}
				}
			}
		}
	}

	/**
	 * Override to prevent checking tracking state
	 * 
	 * @return true to check
	 */

	protected boolean needsTrackingCheck() {
		return WebnetApplication.getInstance().needsTrackingCheck();
	}

	@Override
	public void lockUiForDelay(int delay) {
		// Concatenating the AtomicInteger logs its current value through toString.
		Logger.info("[WEBNET ACTIVITY] lock, mLockUiCounter = " + uiLockCount + ", delay = " + delay);
		synchronized (this) {
			// Only the first lock shows the spinner; nested locks only raise the count. Every call
			// must be matched by unlockUi.
			if (uiLockCount.getAndIncrement() == 0) {
				showBusySpinner(delay);
			}
		}
	}

	@Override
	public void lockUi() {
		// Fixed 1000 ms show delay, so short waits never display the spinner.
		lockUiForDelay(1000);
	}

	@Override
	public void unlockUi() {
		Logger.info("[WEBNET ACTIVITY] unlock, mLockUiCounter = " + uiLockCount.get());
		synchronized (this) {
			// Clamps at zero, so an unmatched unlock cannot leave the count negative. A negative
			// count would make the next lock skip the spinner.
			if (uiLockCount.decrementAndGet() < 0) {
				uiLockCount.set(0);
			}
			if (uiLockCount.get() == 0) {
				hideBusySpinner();
			} else {
				Logger.info("[WEBNET ACTIVITY] unlock, wasn't 0, now mLockUiCounter = " + uiLockCount.get());
			}
		}
	}

	/**
	 * Called by lockUiForDelay()
	 */
	private void showBusySpinner(int delay) {
		try {
			// If showing is refused, the lock count has already been raised. Back stays blocked
			// until unlocked.
			if (!ActivityGuard.canShow(this)) {
				Logger.info("[WEBNET ACTIVITY] cannot show (anymore)");
			} else {
				synchronized (this) {
					// A non-null handle means a spinner is already showing, so a second one is
					// never stacked.
					if (busySpinner != null) {
						Logger.info("[WEBNET ACTIVITY] spinner already activated");
					} else {
						busySpinner = new BusyDialogFragment();
						busySpinner.setShowDelay(delay);
						busySpinner.show(getSupportFragmentManager(), "busy_spinner");
					}
				}
			}
		} catch (Exception e) {
			Logger.error("[WEBNET ACTIVITY] Error in showing a busy spinner", e);
		}
	}

	/**
	 * Called by unlockUi()
	 */
	private void hideBusySpinner() {
		try {
			synchronized (this) {
				if (busySpinner != null) {
					busySpinner.dismiss();
					// Cleared so the next first lock can create a new spinner.
					busySpinner = null;
				} else {
					Logger.info("[WEBNET ACTIVITY] mBusySpinner == null");
				}
			}
		} catch (Exception e) {
			Logger.error("[WEBNET ACTIVITY] Error in hiding a busy spinner", e);
		}
	}

	/**
	 * After content view is set, set up system-managed layout stuff
	 */

	protected void setupContentView() {
		// Apply layout handlers to the root view of the content
		View view = findViewById(android.R.id.content);
		// Expects the content's first child to be a ViewGroup; a plain View layout would fail the
		// cast.
		ViewGroup parent = (ViewGroup) view;
		view = parent.getChildAt(0);
		applyLayout((ViewGroup) view);
	}

	/**
	 * Global activity layout handler. Override lay out font lookups here.
	 * 
	 * @param parent
	 *            A container view (ViewGroup)
	 */

	protected void applyLayout(ViewGroup parent) {
		AppUtils.loadFonts(this, parent);
	}

	/**
	 * Tracking mode check. Currently only logs.
	 */

	public void checkTrackingMode() {
		Logger.info("[WEBNET ACTIVITY] FIXME");
	}

	/**
	 * Replaces the current fragment with a new one.
	 * 
	 * @param fragment
	 */
	protected void replaceFragment(BaseFragment fragment) {
		replaceFragment(fragment, true);
	}

	/**
	 * Replaces the current fragment with a new one.
	 * 
	 * @param fragment
	 * @param addToBackStack
	 */
	protected void replaceFragment(BaseFragment fragment, boolean addToBackStack) {
		// Default container is R.id.fragment_container, with tag "fragment".
		replaceFragment(fragment, addToBackStack, R.id.fragment_container, "fragment");
	}

	/**
	 * Replaces the current fragment with a new one.
	 * 
	 * @param fragment
	 *            The fragment to replace with.
	 * @param addToBackStack
	 *            Whether to add the transaction to back stack.
	 * @param containerId
	 *            The node container id.
	 * @param tag
	 *            an optional tag
	 */
	protected void replaceFragment(BaseFragment fragment, boolean addToBackStack, int containerId, String tag) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(containerId, fragment, tag);
		if (addToBackStack) {
			// The entry is added without a name, so it can only be popped by position.
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	/**
	 * Shows an error dialog with the default 'Error' title.
	 * 
	 * @param messageResourceId
	 *            The message to show. This message will be translated to user locale using {@link #getString(int)}
	 *            method.
	 */
	public void showErrorDialog(Integer messageResourceId) {
		// Generic error dialogs use customId 1.
		this.showErrorDialog(1,
			R.string.dialog_error_title, messageResourceId);
	}

	/**
	 * Shows an error dialog with a custom title.
	 * 
	 * @param customId
	 *            Allows us to determine the type of message.
	 * @param titleResourceId
	 *            The title to show. This title will be translated to user locale using {@link #getString(int)} method.
	 * @param messageResourceId
	 *            The message to show. This message will be translated to user locale using {@link #getString(int)}
	 *            method.
	 */
	public void showErrorDialog(Integer customId, Integer titleResourceId, Integer messageResourceId) {
		this.showErrorDialog(customId, getString(titleResourceId), getString(messageResourceId));
	}

	/**
	 * Shows an error dialog with the a pre-translated message and title
	 * 
	 * @param customId
	 *            Allows us to determine the type of message.
	 * @param title
	 *            The title to show.
	 * @param message
	 *            The message to show.
	 */
	public void showErrorDialog(Integer customId, String title, String message) {
		this.showErrorDialog(customId, title, message, null);
	}

	/**
	 * Shows an error dialog with a pre-translated message and title.
	 * 
	 * @param customId
	 *            Allows us to determine the type of message.
	 * @param title
	 *            The title to show.
	 * @param message
	 *            The message to show.
	 * @param email
	 *            Not used
	 */
	public void showErrorDialog(Integer customId, String title, String message, String email) {
		if (ActivityGuard.canShow(this)) {
			MessageDialogFragment dialog = MessageDialogFragment.newInstance(customId, title, message);
			FragmentManager manager = getSupportFragmentManager();
			dialog.show(manager, "genericdialog");
		}
	}

	/**
	 * Shows a yes/no confirmation dialog with the default 'Confirmation' title.
	 * 
	 * @param customId
	 *            id for the result.
	 * @param messageResourceId
	 *            The message to show. This message will be translated to user locale using {@link #getString(int)}
	 *            method.
	 */
	public void showConfirmDialog(Integer customId, Integer messageResourceId) {
		this.showConfirmDialog(customId, R.string.dialog_confirmation_title, messageResourceId);
	}

	/**
	 * Shows an Yes/No dialog with custom title.
	 * 
	 * @param customId
	 *            id for the result.
	 * @param titleResourceId
	 *            The title to show. This title will be translated to user locale using {@link #getString(int)} method.
	 * @param messageResourceId
	 *            The message to show. This message will be translated to user locale using {@link #getString(int)}
	 *            method.
	 */
	public void showConfirmDialog(Integer customId, Integer titleResourceId, Integer messageResourceId) {
		this.showConfirmDialog(customId, getString(titleResourceId), getString(messageResourceId));
	}

	/**
	 * Shows a Yes/No confirm dialog
	 * 
	 * @param customId
	 *            id for the result
	 * @param title
	 *            translated title
	 * @param message
	 *            translated message
	 */
	public void showConfirmDialog(Integer customId, String title, String message) {
		if (ActivityGuard.canShow(this)) {
			YesNoDialogFragment dialog = YesNoDialogFragment.newInstance(customId, title, message);
			FragmentManager manager = getSupportFragmentManager();
			dialog.show(manager, "genericyesnodialog");
		}
	}

	/**
	 * Returns null when showing is refused or any step throws. A non-null listener makes the
	 * dialog non-cancelable, so only the button closes it.
	 */
	public Dialog createDialog(Integer customId, String title, String message, String btnText, View.OnClickListener listener) {
		Dialog dialog = null;
		try {
			if (ActivityGuard.canShow(this)) {
				dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_fragment);
				TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
				dialogTitle.setText(title);
				TextView dialogBody = (TextView) dialog.findViewById(R.id.dialog_body);
				dialogBody.setText(message);
				if (listener != null) {
					dialog.setCancelable(false);
				}
				Button dialogButtonOk = (Button) dialog.findViewById(R.id.dialog_button_ok);
				dialogButtonOk.setText(btnText);
				dialogButtonOk.setOnClickListener(new DialogButtonListener(this, listener, dialog));
				dialog.show();
			}
		} catch (Exception e) {
			Logger.error("[WEBNET ACTIVITY] Error in showing a dialog", e);
			dialog = null;
		}
		return dialog;
	}

	/**
	 * Sets an activity text view contents from string
	 * 
	 * @param viewId
	 *            int
	 * @param text
	 *            String
	 */
	protected void setViewText(Integer viewId, String text) {
		AppUtils.setActivityText(this, viewId, text);
	}

	/**
	 * Sets an activity text view from resource
	 * 
	 * @param viewId
	 *            id of a view
	 * @param resourceId
	 *            id of a text resource to be set to this view
	 */
	protected void setViewText(Integer viewId, Integer resourceId) {
		AppUtils.setTextFromResource(this, viewId, resourceId);
	}

	/**
	 * Toggles an activity view's visibility.
	 * 
	 * @param viewId
	 *            The view id to modify
	 * @param visible
	 *            <tt>true</tt> to show, <tt>false</tt> to hide
	 */
	public void showView(Integer viewId, boolean visible) {
		AppUtils.showOrHideView(this, viewId, visible);
	}

	/**
	 * Sets an activity view visibility.
	 * <p>
	 * For Android visibility states and their integer values, see {@link android.view.View}.
	 * </p>
	 * 
	 * @param viewId
	 *            The view id to modify
	 * @param toVisibility
	 *            A visibility state
	 */
	protected void setViewVisibility(Integer viewId,
		Integer toVisibility) {
		AppUtils.setActivityViewVisibility(this, viewId, toVisibility);
	}

	/**
	 * Starts the resolution of a failed Google Play services connection, if one is available.
	 * 
	 * @param result
	 *            A connection result
	 */

	public void onEventMainThread(ConnectionResult result) {
		// A null result or one without a resolution is only logged.
		if (result != null && result.hasResolution()) {
			try {
				// The outcome arrives in onActivityResult under this request code.
				result.startResolutionForResult(this, 6891);
			} catch (IntentSender.SendIntentException e) {
				Logger.warning("[WEBNET ACTIVITY] GMS Location services resolution failed");
			}
		} else {
			Logger.debug("[WEBNET ACTIVITY] GMS Location services resolution not available");
		}
	}

	/**
	 * Checks whether a process of this application runs with foreground importance.
	 * 
	 * @return true if a process with this application's uid is in foreground
	 */
	public boolean isAppInForeground() {
		
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// Matches by uid, so any process of this app in foreground importance counts, not only
		// this activity's.
		for (final ActivityManager.RunningAppProcessInfo processInfo : appProcesses) {
			if (processInfo.uid == getApplicationInfo().uid) {
				if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}
}
