package com.dorsavia.android.driver.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.dorsavia.android.driver.api.ApiClient;
import com.dorsavia.android.driver.api.ApiResponse;
import com.dorsavia.android.driver.db.PushGuardDbAdapter;
import com.dorsavia.android.driver.event.CommandEvent;
import com.dorsavia.android.driver.event.DriverStatusEvent;
import com.dorsavia.android.driver.gcm.GcmHelper;
import com.dorsavia.android.driver.listener.TrackingListener;
import com.dorsavia.android.driver.model.BookingCancelRequestData;
import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.model.DriverProfileData;
import com.dorsavia.android.driver.model.MessageData;
import com.dorsavia.android.driver.model.OfficeStageRequestData;
import com.dorsavia.android.driver.model.PingData;
import com.dorsavia.android.driver.model.PushMessageData;
import com.dorsavia.android.driver.service.NetworkService;
import com.dorsavia.android.driver.state.BookingManager;
import com.dorsavia.android.driver.state.DriverStateManager;
import com.dorsavia.android.driver.state.MessageManager;
import com.dorsavia.android.driver.state.OfficeManager;
import com.dorsavia.android.driver.state.PingPongManager;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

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

	/**
	 * Held from a push's arrival until NetworkService has confirmed it (one count a push)
	 */
	PowerManager.WakeLock wakeLock;

	/**
	 * Activities resumed and not yet paused
	 */
	int resumedActivities = 0;

	boolean licenseExpiredShown = false;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		cache = new LruCache(this);
		Picasso.setSingletonInstance(new Picasso.Builder(this).memoryCache(cache).build());
		timer = new ElapsedTimer(this);
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WebnetApplication");
		trackingListener = new TrackingAlarm(this);

		// Register for GCM unless a registration for this version and sender is stored
		if (GcmHelper.getRegistrationId(this) == null) {
			GcmHelper.registerInBackground(this);
		}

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
				OfficeManager.getInstance(this).downloadJoinedOffices(profile, true);
			}
		} catch (Exception e) {
			Logger.error("[WEBNET APPLICATION] Login failed", e);
			response.setStatus(-2);
			response.setMessage(e.getMessage());
		}
		return response;
	}

	/**
	 * Drop what the signed-out driver leaves in memory: the active booking. The stored profile
	 * stays, marked inactive by the logout, for the accounts screen to sign in with again.
	 */
	public void removeDriverProfile(DriverProfileData profile) {
		BookingManager.getInstance(this).setActiveBooking(null, false);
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

	/**
	 * Sends a command signal (20 office stage changed) to whoever listens on the bus.
	 */
	public static void sendCommand(int command, boolean sticky) {
		postSignal("command", command, sticky);
	}

	/**
	 * Signals the core service's listeners (10 new message).
	 */
	public static void signalCoreService(int signal, boolean sticky) {
		postSignal("core-service", signal, sticky);
	}

	/**
	 * Heartbeat while a booking offer is shown.
	 */
	public static void sendHeartbeat(int beat, boolean sticky) {
		postSignal("heartbeat", beat, sticky);
	}

	static void postSignal(String kind, int code, boolean sticky) {
		CommandEvent event = new CommandEvent(String.valueOf(code), kind);
		if (sticky) {
			EventBus.getDefault().postSticky(event);
		} else {
			EventBus.getDefault().post(event);
		}
	}

	/**
	 * The logged-in driver's API token (null when nobody is logged in).
	 */
	public String getAccessToken() {
		return DriverStateManager.getInstance(this).getDriverToken();
	}

	/**
	 * Screens showing the driver's status refresh from the sticky status event.
	 */
	public void updateUi() {
		EventBus.getDefault().postSticky(new DriverStatusEvent(DriverStateManager.getInstance(this).getDriverStatus()));
	}

	public void onActivityResumed() {
		resumedActivities++;
	}

	public void onActivityPaused() {
		resumedActivities--;
	}

	/**
	 * Activities check the tracking mode while a driver is logged in.
	 */
	public boolean needsTrackingCheck() {
		return DriverStateManager.getInstance(this).isLoggedIn();
	}

	public boolean isHoldingWakeLock() {
		return wakeLock != null && wakeLock.isHeld();
	}

	public void releaseWakeLock() {
		if (isHoldingWakeLock()) {
			wakeLock.release();
		}
	}

	/**
	 * A GCM message: its extras are the push's fields.
	 */
	public void handleGcmMessage(Intent intent) {
		JSONObject push = new JSONObject();
		Bundle extras = intent.getExtras();
		try {
			for (String key : extras.keySet()) {
				push.put(key, extras.get(key));
			}
		} catch (JSONException e) {
			Logger.error("[WEBNET APPLICATION] Unreadable GCM message", e);
			return;
		}
		onPushMessage(push, "gcm");
	}

	/**
	 * A Pusher event "driver": the push as JSON text.
	 */
	public void onPusherMessage(String json) {
		try {
			onPushMessage(new JSONObject(json), "pusher");
		} catch (JSONException e) {
			Logger.error("[WEBNET APPLICATION] Unreadable Pusher message: " + json, e);
		}
	}

	/**
	 * Logs the push of the logged-in driver and hands it to the main thread. The wake lock is held
	 * until NetworkService has confirmed it.
	 */
	void onPushMessage(JSONObject push, String channel) {
		DriverStateManager stateManager = DriverStateManager.getInstance(this);
		if (!stateManager.isLoggedIn()) {
			Logger.warn("[WEBNET APPLICATION] No driver logged in, push dropped: " + push);
			return;
		}
		wakeLock.acquire();
		PushMessageData message = new PushMessageData().setDriverLocalId(stateManager.getDriverId()).setChannel(channel)
			.setType(push.optString("type")).setRefId(push.optString("pk", null)).setPayload(push);
		message.insert();
		handler.post(new PushMessageRunnable(this, message));
	}

	/**
	 * Hands the push on by its type; one seen before (PushGuardDbAdapter, by type, key and the
	 * push's timestamp) is dropped. The push is then confirmed to the server and counted.
	 */
	public void processPushMessage(PushMessageData message) {
		DriverStateManager stateManager = DriverStateManager.getInstance(this);
		PushGuardDbAdapter guard = PushGuardDbAdapter.getInstance(this);
		JSONObject push = message.getPayload();
		String type = message.getType();
		String timestamp = push.optString("timestamp");
		String status = "processed";

		if ("booking-offer".equals(type)) {
			if (guard.tryInsert(type, message.getRefId(), timestamp)) {
				BookingManager.getInstance(this).fetchBooking(message.getRefId());
			} else {
				status = "duplicate";
			}
		} else if ("cancelled-booking".equals(type)) {
			if (guard.tryInsertCancelledBooking(new BookingCancelRequestData(push.toString()), timestamp)) {
				BookingData booking = BookingData.load(stateManager.getDriverId(), message.getRefId());
				if (booking != null) {
					BookingManager.getInstance(this).markBookingNotFound(booking);
				}
			} else {
				status = "duplicate";
			}
		} else if ("message".equals(type)) {
			MessageData data = new MessageData(push.optString("message"));
			if (guard.tryInsertMessage(data, timestamp)) {
				MessageManager.getInstance(this).handleMessage(data);
			} else {
				status = "duplicate";
			}
		} else if ("ping".equals(type)) {
			PingData ping = new PingData(push.toString());
			if (guard.tryInsertPing(ping, timestamp)) {
				PingPongManager.getInstance(this).handlePing(ping);
			} else {
				status = "duplicate";
			}
		} else if ("office-stage".equals(type) || "update-fleet".equals(type)) {
			if (!guard.tryInsertPushMessage(message, timestamp)) {
				status = "duplicate";
			} else if ("office-stage".equals(type)) {
				OfficeManager.getInstance(this).requestOfficeStage(new OfficeStageRequestData()
					.setName(push.optString("office_pk")).setStageByName(push.optString("stage")));
			} else {
				OfficeManager.getInstance(this).updateOffice(stateManager.getDriverProfile(), push.optString("office_pk"), false);
			}
		} else if ("command".equals(type)) {
			stateManager.handleRemoteCommand(push.optString("driver_pk"));
		} else {
			status = "unknown";
			Logger.warn("[WEBNET APPLICATION] Push of unknown type: " + push);
		}
		Logger.info("[WEBNET APPLICATION] Push " + type + " / " + message.getRefId() + " over " + message.getChannel() + ": " + status);
		message.setStatus(status).save();

		Intent confirm = new Intent(this, NetworkService.class);
		confirm.putExtra("access_token", stateManager.getDriverToken());
		confirm.putExtra("type", type);
		confirm.putExtra("pk", message.getRefId());
		confirm.putExtra("status", status);
		confirm.putExtra("channel", message.getChannel());
		startService(confirm);
		new PushCountTask(this).execute(type, message.getRefId(), status, message.getChannel());
	}

	/** Leak watching is off in this build. */
	public static RefWatcher getRefWatcher(Context context) {
		return RefWatcher.DISABLED;
	}
}
