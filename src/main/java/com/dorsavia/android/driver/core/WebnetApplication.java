package com.dorsavia.android.driver.core;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.dorsavia.android.driver.api.ApiClient;
import com.dorsavia.android.driver.api.ApiResponse;
import com.dorsavia.android.driver.listener.TrackingListener;
import com.dorsavia.android.driver.model.DriverProfileData;
import com.dorsavia.android.driver.state.BookingManager;
import com.dorsavia.android.driver.state.DriverStateManager;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import logging.Logger;

/**
 * The application: one instance per process, the app's context for every part that has none.
 */
public class WebnetApplication extends Application {

	static WebnetApplication instance;

	public static SharedPreferences preferences;

	public static NetworkInfo activeNetworkInfo;

	public static Boolean connected = Boolean.FALSE;

	/**
	 * Image memory cache, cleared at login and logout
	 */
	static LruCache cache;

	/**
	 * The passenger waiting timer
	 */
	static ElapsedTimer timer;

	/**
	 * The new booking alert
	 */
	static Ringtone bookingAlert;

	/**
	 * Told when the driver's tracking changes; set by the tracking part
	 */
	public TrackingListener trackingListener;

	final Handler handler = new Handler();

	boolean licenseExpiredShown = false;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		cache = new LruCache(this);
		try {
			Picasso.setSingletonInstance(new Picasso.Builder(this).memoryCache(cache).build());
		} catch (IllegalStateException e) {
			Logger.warn("[WEBNET APPLICATION] Picasso was set up before: " + e.getMessage());
		}
		timer = new ElapsedTimer(this);

		// Start the core service whenever a driver is logged in
		DriverStateManager.getInstance(this).addProfileListener(new CoreServiceListener(this));
		registerReceiver(new NetworkReceiver(this), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		handler.postDelayed(new DelayedTrackingCheck(this), 5000);
	}

	public static WebnetApplication getInstance() {
		return instance;
	}

	public static WebnetApplication getContext() {
		return instance;
	}

	public static WebnetApplication getAppContext() {
		return instance;
	}

	public static PackageInfo getPackageInfo() {
		try {
			return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("own package not found", e);
			return new PackageInfo();
		}
	}

	public static int getAppVersion() {
		return getPackageInfo().versionCode;
	}

	public static String getVersionString() {
		return getPackageInfo().versionName;
	}

	public static LruCache getCache() {
		return cache;
	}

	public static ElapsedTimer getTimer() {
		return timer;
	}

	/**
	 * The sound played while a new booking is offered.
	 */
	public static Ringtone getBookingAlert() {
		if (bookingAlert == null) {
			bookingAlert = RingtoneManager.getRingtone(instance, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
		}
		return bookingAlert;
	}

	/**
	 * Play a sound: 1 the notification sound, otherwise the alarm sound.
	 *
	 * @param soundId the sound
	 * @param stopAlert stop the booking alert first
	 */
	public static void playSound(int soundId, boolean stopAlert) {
		if (stopAlert) {
			getBookingAlert().stop();
		}
		int type = soundId == 1 ? RingtoneManager.TYPE_NOTIFICATION : RingtoneManager.TYPE_ALARM;
		Ringtone sound = RingtoneManager.getRingtone(instance, RingtoneManager.getDefaultUri(type));
		if (sound != null) {
			sound.play();
		}
	}

	/**
	 * Sign the driver in with the fleet API; the signed-in profile is stored.
	 * Runs on a background thread.
	 */
	public ApiResponse login(DriverProfileData profile) {
		ApiResponse response = new ApiResponse();
		try {
			response = ApiClient.getInstance(this).login(profile);
			if (response.getStatus() == 1) {
				profile.save();
			}
		} catch (Exception e) {
			Logger.error("[WEBNET APPLICATION] Login failed", e);
			response.setStatus(-2);
			response.setMessage(e.getMessage());
		}
		return response;
	}

	/**
	 * Remove the signed-out driver's stored profile.
	 */
	public void removeDriverProfile(DriverProfileData profile) {
		if (profile != null) {
			profile.delete();
		}
	}

	/**
	 * Lock the app: the driver signs out and must sign in again with the PIN.
	 */
	public void lock(WebnetActivity activity) {
		DriverStateManager.getInstance(this).logout();
	}

	/**
	 * Read the bookings again from the server.
	 */
	public void refreshState() {
		BookingManager.getInstance(this).fetchBookings();
	}

	public void onBookingFetchFailed() {
		Logger.warn("[WEBNET APPLICATION] Booking fetch failed, refreshing the bookings");
		refreshState();
	}

	/**
	 * False when the logged-in driver's license has expired.
	 */
	public boolean isLicenseValid() {
		DriverProfileData profile = DriverStateManager.getInstance(this).getDriverProfile();
		return profile == null || !profile.isLicenseExpired();
	}

	public void setLicenseExpiredShown(boolean shown) {
		licenseExpiredShown = shown;
	}

	/** Leak watching is off in this build. */
	public static RefWatcher getRefWatcher(Context context) {
		return RefWatcher.DISABLED;
	}
}
