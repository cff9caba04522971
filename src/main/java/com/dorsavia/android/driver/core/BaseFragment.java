package com.dorsavia.android.driver.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.squareup.leakcanary.RefWatcher;
import com.dorsavia.android.driver.fragment.dialog.MessageDialogFragment;
import com.dorsavia.android.driver.listener.UiLockListener;
import com.cylavik.util.AppUtils;

import java.lang.ref.WeakReference;

import mx.com.taxiseguro.android.driver.R;

import logging.Logger;

/**
 * A base Fragment with some useful methods.
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * the application instance
	 */
	public WebnetApplication application;

	/**
	 * private sps handle
	 */
	protected SharedPreferences preferences;
	

	/**
	 * Host activity context
	 */
	public WebnetActivity activity;

	/**
	 * Weakreference to parent instance
	 */
	protected WeakReference activityRef;

	/**
	 * Fragments base view.
	 */
	private View rootView = null;

	/**
	 * Called when a fragment is first attached to its activity. {@link #onCreate(Bundle)} will be called after this.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Checks UiLockListener but casts to WebnetActivity. A listener that is not a WebnetActivity
		// throws ClassCastException on the next line.
		if (!(activity instanceof UiLockListener))
			throw new RuntimeException(
					"Host Activity must implement LockUnlockUiInterface");

		this.activity = (WebnetActivity) activity;
		activityRef = new WeakReference(activity);
		// Requires the application class to be WebnetApplication.
		this.application = (WebnetApplication) this.activity.getApplicationContext();
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
	}

	/**
	 * Return layout id
	 */

	protected abstract int getLayoutId();

	/**
	 * Finds and assigns view references
	 */
	protected abstract void bindViews(View v);

	/**
	 * Called to inflate and return view for this given fragment.
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
	 *      android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Fragment parentFragment = getParentFragment();
		if (parentFragment == null) {
			Logger.info("[WEBNET FRAGMENT] This is a root fragment");
		} else {
			Logger.info("[WEBNET FRAGMENT] This is a nested fragment (or child fragment or fragment in fragment)");
		}

		int layoutId = getLayoutId();
		// Not attached here; the fragment manager adds the view to the container.
		View v = inflater.inflate(layoutId, container, false);

		bindViews(v);
		// Runs after bindViews, on the whole inflated tree.
		AppUtils.loadFonts(application, (ViewGroup) v);

		rootView = v;
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		WebnetApplication.getInstance();
		RefWatcher refWatcher = WebnetApplication.getRefWatcher(getActivity());
		if (refWatcher != null) {
			refWatcher.watch(this);
		}
	}

	/**
	 * Indicates that the UI is busy waiting for a response from the server(s),
	 * shows an animated progress spinner dialog after the given delay (so that
	 * shorter transitions do not flicker).
	 */
	public void lockUiForDelay(int delay) {
		// Each call raises the host's lock count and must be balanced by unlockUi, or back presses
		// stay blocked.
		activity.lockUiForDelay(delay);
	}

	/**
	 * Indicates that the UI is busy waiting for a response from the server(s), shows an animated progress spinner dialog
	 * with the default delay. The spinner stays until {@link #unlockUi()} is called.
	 */
	public void lockUi() {
		// Uses the host's fixed 1000 ms delay.
		activity.lockUi();
	}

	/**
	 * Indicates that the progress spinner may be hidden
	 */
	public void unlockUi() {
		activity.unlockUi();
	}

	/**
	 * Shows an error dialog with title 'error' and the supplied message content
	 * 
	 * @param message
	 */
	public void showErrorDialog(String message) {

		String title = getString(R.string.dialog_error_title);
		showDialog(1, title, message);
	}

	/**
	 * Dialog creator
	 * 
	 * @param id
	 *            custom id to determine the type of dialog being shown
	 * @param title
	 *            translated title
	 * @param message
	 *            translated message
	 */
	protected void showDialog(int id, String title, String message) {
		showDialog(id, title, message, null);
	}

	/**
	 * Dialog creator
	 * 
	 * @param id
	 *            custom id to determine the type of dialog being shown
	 * @param title
	 *            translated title
	 * @param message
	 *            translated message
	 */
	@SuppressLint("NewApi")
	protected void showDialog(int id, String title, String message, String email) {
		// Ensures the context is active before showing the dialog.
		if (!this.isUiReady()) {
		} else {
			// When the UI is not ready, the dialog is dropped silently.
			MessageDialogFragment dialog = MessageDialogFragment.newInstance(
					id, title, message);
			// Targets this fragment so the dialog can report back here, with request code 0.
			dialog.setTargetFragment(this, 0);
			FragmentManager manager = getActivity().getSupportFragmentManager();
			dialog.show(manager, "genericdialog");
		}

	}

	/**
	 * Helper method to confirm uiReadyness. If activityRef is not available, uiReadyness is false
	 */
	@SuppressLint("NewApi")
	public boolean isUiReady() {
		
		boolean uiReady = false;
		if (isAdded()) {
			// Set in onAttach; isAdded implies onAttach ran, so activityRef is non-null here.
			Activity activity = (Activity) activityRef.get();
			if (activity == null) {
				String s = "(mWeakReferenceToParentActivity == null) = true, (getActivity() == null) = "
						+ (getActivity() == null);
				Answers.getInstance().logCustom(new CustomEvent("DEBUG").putCustomAttribute("msg", s));
			} else {
				boolean activityDestroyed = false;
				// isDestroyed exists only from API 18. Older devices treat the activity as not
				// destroyed.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					activityDestroyed = activity.isDestroyed();
				}
				boolean activityFinishing = activity.isFinishing();
				// Ready only when resumed, visible, and the host is neither finishing nor
				// destroyed.
				if (isResumed() && isVisible() && !activityFinishing && !activityDestroyed) {
					uiReady = true;
				}
			}
		} 
		return uiReady;
	}

}
