package com.dorsavia.android.driver.service;

import logging.Logger;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.dorsavia.android.driver.api.ApiHost;
import com.dorsavia.android.driver.db.LocationsContentProvider;
import com.dorsavia.android.driver.event.BookingStatusEvent;
import com.dorsavia.android.driver.event.DriverStatusEvent;
import com.dorsavia.android.driver.event.RequestModeEvent;
import com.dorsavia.android.driver.receiver.GpsTrackerAlarmReceiver;
import com.dorsavia.android.driver.pusher.JsonHttpClient;
import com.dorsavia.android.driver.state.DriverStateManager;
import com.dorsavia.android.driver.status.BookingPhases;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A background service that manages fetching the location from FusedLocationProvider and sends the
 * location to the server when necessary.
 */
public class LocationService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Shared by every instance in the process and created at most once, so all service starts hold
     * the same lock.
     */
    private static volatile PowerManager.WakeLock cpuWakeLock = null;
    PowerManager.WakeLock wakeLock;

    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    private boolean tracking = false;
    long lastSentTime = 0;
    Location lastSentLocation;
    private int driverState;
    private boolean bookingActive = false;
    private String bookingPk = "";
    private int bookingPhase = 0;
    private Context context;

    /**
     * Synchronized so two threads can't each create a wake lock. The lock is reference counted:
     * every acquire() needs its own release() before the CPU may sleep.
     */
    private static synchronized PowerManager.WakeLock getWakeLock(Context context) {
        if (cpuWakeLock == null) {
            // Lazy initialization.
            PowerManager pManager =
                    (PowerManager) context.getApplicationContext().getSystemService(
                            Context.POWER_SERVICE);
            cpuWakeLock = pManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    LocationService.class.getName());
            cpuWakeLock.setReferenceCounted(true); // must be paired
        }
        return cpuWakeLock;
    }

    /**
     * Called by EventBus, which only delivers events after register() in onCreate.
     */
    public void onEvent(BookingStatusEvent event) {
        if (event != null) {
            updateBookingStatus(event);
            Logger.info("[LOCATION SERVICE] Received Booking Status Event");
        }
    }

    public void onEvent(DriverStatusEvent event) {
        if (event != null) {
            Logger.info("[LOCATION SERVICE] Received Driver Status Event : " + Integer
                    .toString(event.getState()));
            driverState = event.getState();
        }
    }

    // Listen to request mode changes
    // Either a kill signal stops the service or a single update call
    // immediately pushes a location update
    public void onEvent(RequestModeEvent requestEvent) {
        if (requestEvent != null) {

            Logger.info(
                    "[LOCATION SERVICE] Received Request mode Event : " + Integer
                            .toString(requestEvent.getMode()));

            // First case, if the request mode event is 99 then stop location updates and the service
            if (requestEvent.getMode() == RequestModeEvent.SHUTDOWN_SERVICE) {
                Logger.log("[LOCATION SERVICE] Shutdown the service");
                // Clear tracking and disconnect before stopSelf, so a later start can begin
                // tracking again.
                stopLocationUpdates();
                stopSelf();
            }
            // Second case, force a location update
            else if (requestEvent.getMode() == RequestModeEvent.FORCE_UPDATE) {
                Logger.log("[LOCATION SERVICE] Force a location update");
                // apiClient stays null until startTracking finds Google Play services, and there is
                // no last location before the first fix, so a forced update before either does
                // nothing.
                if (apiClient != null) {
                    Location last = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                    if (last != null) {
                        sendLocationData(last, true);
                    }
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Logger.log("[LOCATION SERVICE] onCreate called");

        // register this class with the event bus
        EventBus.getDefault().register(this);
        context = this;

        super.onCreate();

    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Logger.log("[LOCATION SERVICE] startCommand called");

        if (intent != null) {
            Logger.logIntent(intent);
        }

        // Get the state of the bus events or subscribe to what's been posted before
        restoreStickyState();
        // Guards against repeated start commands: while tracking, no extra wake lock count is
        // taken and no second client is built.
        if (!tracking) {
            wakeLock = getWakeLock(this.getApplicationContext());

            // A redelivered intent acquires again even if the lock is already held. Each extra
            // acquire raises the count, and onDestroy releases only once.
            if (!wakeLock.isHeld() || (flags & START_FLAG_REDELIVERY) != 0) {
                wakeLock.acquire();
            }

            Logger.info(
                    "[LOCATION SERVICE]  Currently not processing location, I will start tracking");

            // Set before startTracking so a start command arriving during connection doesn't start
            // a second time.
            tracking = true;

            startTracking(startId);
        }

        // The service holds its own wake lock now, so the alarm receiver's one is released.
        if (intent != null) {
            GpsTrackerAlarmReceiver.completeWakefulIntent(intent);
        }

        Logger.info("[LOCATION SERVICE] Received start id " + startId + ": " + intent
                + " currently processing Location ? = " + Boolean.toString(tracking));

        // The system won't recreate the service after killing it; it runs again only when
        // explicitly started.
        return START_NOT_STICKY;
    }

    // Connect to the Google API client to receive location updates.
    private void startTracking(int startId) {
        Logger.info("[LOCATION SERVICE] startTracking");

        // If we have google play services, connect to the api
        int resultCode = GooglePlayServicesUtil.
                isGooglePlayServicesAvailable(this);
        // Any other result code ends the service; there is no fallback location source.
        if (resultCode == ConnectionResult.SUCCESS) {
            apiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();

            // If I am not already connected to the API, let's do so
            if (!apiClient.isConnected() && !apiClient.isConnecting()) {
                apiClient.connect();
            }
        } else {
            Logger.info("[LOCATION SERVICE] unable to connect to google play services.");
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        Logger.log("[LOCATION SERVICE] onDestroy called");

        // unregister from the event bus
        EventBus.getDefault().unregister(this);
        wakeLock.release();

        super.onDestroy();
    }

    public void updateBookingStatus(BookingStatusEvent state) {
        bookingPk = state.getBookingPk();
        bookingPhase = state.getState();
        // A booking counts as active only when its phase is one of BookingPhases.activePhases.
        // Until then, stored points get no booking_pk.
        bookingActive = BookingPhases.isActivePhase(bookingPhase);
        Logger.info("[LOCATION SERVICE] Booking PK:" + bookingPk);
        Logger.info("[LOCATION SERVICE] Booking Phase:" + Integer.toString(bookingPhase));
        Logger.info((bookingActive ? "[LOCATION SERVICE] Booking Active"
                : "[LOCATION SERVICE] Booking not active"));
    }

    /**
     * Builds "Z" or "+HH:MM" from the offset now, daylight saving time included. Example:
     * 19800000 ms gives 19800 s, 5 hours and 30 minutes, so "+05:30". -12600000 ms gives hours -3,
     * remainder -30, so "-03:30".
     */
    private String formatTimeZoneOffset(TimeZone tz) {
        String timeZone;
        int offset = tz.getOffset(System.currentTimeMillis());
        if (offset == 0) {
            timeZone = "Z"; // no offset: UTC notation GMT+00:00
        } else {
            int timezoneoffsetseconds = offset / 1000;
            int hours = timezoneoffsetseconds / 3600;
            int minutes = Math.abs((timezoneoffsetseconds - hours * 3600) / 60);
            timeZone = (hours >= 0 ? "+" : "-") + String
                    .format(Locale.ENGLISH, "%02d", Math.abs(hours)) + ":" + String
                    .format(Locale.ENGLISH, "%02d", minutes);
        }
        return timeZone;
    }

    private int countStoredLocations() {

        // Only the row count is used; the columns are never read.
        String[] PROJECTION = new String[]{"lat", "lng", };

        int count = 0;
        Cursor cursor = getContentResolver().query(LocationsContentProvider.CONTENT_URI,
                PROJECTION, null, null, null);
        try {
            if (cursor != null) {
                count = cursor.getCount();
                Logger.info("[SQLITE LOCATION] Get COUNT: " + Integer.toString(count));
                cursor.close();
            }
        } catch (Exception e) {
            Logger.logException("[SQLITE LOCATION]", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;

    }

    // Insert the location in to the database
    private void storeLocation(Location location) {

        ContentValues values = new ContentValues();
        values.put("lng", location.getLongitude());
        values.put("lat", location.getLatitude());
        values.put("acu", location.getAccuracy());

        // Store bearing if present, otherwise set to 0
        if (location.hasBearing()) {
            values.put("bea", location.getBearing());
        } else {
            // 0.0 stands in for a missing bearing, so every row has a value to read back with
            // getDouble.
            values.put("bea", 0.0);
        }

        // Store ISO 8601 formatted time with the zone offset

        String isoTime = "";
        // ZZZZZ is only used from API 18 on. Both branches give a string like
        // yyyy-MM-ddTHH:mm:ss+05:30.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.ENGLISH);
            isoFormat.setTimeZone(TimeZone.getDefault());
            // The stored time is the moment of insertion, not the fix time from
            // location.getTime().
            isoTime = isoFormat.format(new Date());
        } else {
            // Older versions lack the ZZZZZ pattern, so the offset is appended by hand
            SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            isoFormat.setTimeZone(TimeZone.getDefault());
            String preFormatted = isoFormat.format(new Date());
            isoTime = preFormatted + formatTimeZoneOffset(TimeZone.getDefault());
        }
        values.put("time", isoTime);

        // Only rows tagged with the current bookingPk are picked up by the booking query in
        // sendLocationData.
        if (bookingActive) {
            values.put("booking_pk", bookingPk);
        }

        getContentResolver().insert(LocationsContentProvider.CONTENT_URI, values);

        // This count is only logged, so it is skipped outside debug builds.
        if (Logger.debug) {
            countStoredLocations();
        }

    }

    // When the driver changes location, store it and try to send the updated location
    @Override
    public void onLocationChanged(Location location) {

        Logger.info("[LOCATION SERVICE] GPS Service started onlocationchanged");
        if (location != null) {

            Logger.info("[LOCATION SERVICE] position: " + location.getLatitude() + ", "
                    + location
                    .getLongitude() + " accuracy: " + location.getAccuracy() + " bearing: "
                    + location.getBearing()
                    +

                    " speed: " + location.getSpeed());

            // Broadcast the location change
            EventBus.getDefault().postSticky(location);

            // Store before sending, so the booking upload already includes this point.
            storeLocation(location);
            sendLocationData(location, false);

            Logger.log("[LOCATION SERVICE] onlocation non null");
        }
    }

    /**
     * Reads the last sticky events posted before this service registered. Without this, driver and
     * booking state would stay at their defaults until the next post.
     */
    public void restoreStickyState() {

        // Check the driver's state
        DriverStatusEvent driverStatusEvent = EventBus.getDefault()
                .getStickyEvent(DriverStatusEvent.class);
        if (driverStatusEvent != null) {
            driverState = driverStatusEvent.getState();
        }

        BookingStatusEvent bookingEvent = EventBus.getDefault()
                .getStickyEvent(BookingStatusEvent.class);
        if (bookingEvent != null) {
            // Set the booking status
            updateBookingStatus(bookingEvent);
        }

    }

    // Fully disconnect and close the background service GoogleApiClient.
    public void stopLocationUpdates() {

        Logger.log("[LOCATION SERVICE] stopLocationUpdates called");

        // Set tracking to false before disconnecting the api
        tracking = false;

        if (apiClient != null) {
            if (apiClient.isConnected()) {
                Logger
                        .log("[LOCATION SERVICE] stopLocationUpdates -> google api disconnect called");
                apiClient.disconnect();
            }
        }
    }

    // Google GPS Service Callbacks
    @Override
    public void onConnected(Bundle bundle) {
        Logger.log("[LOCATION SERVICE] onConnected");
        locationRequest = com.google.android.gms.location.LocationRequest.create();
        // 10 s matches the minimum gap enforced in sendLocationData, so most fixes pass the time
        // check.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(10000);
        locationRequest.setPriority(com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY);
        if (apiClient != null) {
            Logger.info("[LOCATION SERVICE] Google API client exists !!");
            try {
                if (apiClient.isConnected()) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(
                            apiClient,
                            locationRequest, this /* LocationListener */
                    );
                } else {
                    apiClient.connect();
                }
            } catch (IllegalStateException ise) {
                Logger.logException("[LOCATION SERVICE] Exception modifying the current location listener", ise);
            }

        } else {
            Logger.info("[LOCATION SERVICE] Google API client is not connected ...stopping");
            stopSelf();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Logger.error("[LOCATION SERVICE] onConnectionFailed Error code : " + Integer
                .toString(result.getErrorCode()));
        // The service stops instead of retrying the connection.
        stopSelf();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Logger.error("[LOCATION SERVICE] GoogleApiClient connection has been suspended");
        // A suspended connection is not resumed; the service stops.
        stopSelf();
    }

    /**
     * Uploads location, throttled by time and distance. forced only decides whether booking points
     * are added; it does not bypass the throttling. lastSentTime and lastSentLocation change only
     * when an upload succeeds.
     */
    protected void sendLocationData(Location location, final boolean forced) {

        // Time to be used to check between last update
        long now = System.currentTimeMillis();

        Logger.log("[LOCATION SERVICE] sendLocationDataToWebsite forced:" + Boolean.toString(forced));

        // Never send a location more than once every 10 seconds
        if (now - lastSentTime < 10000) {
            Logger
                    .log("[LOCATION SERVICE] Location update not sent because time between last update and now is < 5s");
            return;
        }

        // Skip small movements unless the last update is at least 30 seconds old
        if ((lastSentLocation != null) && (lastSentLocation.distanceTo(location) < 20)) {
            // A move under 20 m is sent only once 30 s have passed. Example: 15 m after 12 s is
            // skipped; 15 m after 31 s is sent.
            if (now - lastSentTime < 30000) {
                Logger
                        .log("[LOCATION SERVICE] Location update not sent because distance since last update is <20m");
                return;
            }
        }

        JSONObject params = new JSONObject();

        Logger.log("[LOCATION SERVICE] send location data to website called");

        // The driver token is used as the access token in the upload URL.
        String token = DriverStateManager.getInstance(null).getDriverToken();

        Logger.info("[LOCATION SERVICE] token present:" + (token != null));

        try {
            Logger.info("[LOCATION SERVICE] json:" + params.toString(4));
        } catch (Exception e) {
            Logger.logException("[LOCATION SERVICE] Could not parse the json payload", e);
        }

        // Get the SharedPreferences
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        getSharedPreferences("com.dorsavia.gpstracker.prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Check whether this is the first time a GPS position
        // has been received.
        // Default value set to true.
        boolean firstTime = sharedPreferences.getBoolean("firstTimeGettingPosition", true);

        // There was no previously recorded location,
        // set the flag to false. If we already have a location,
        // set previousLocation to the previous updated location.
        if (firstTime) {
            editor.putBoolean("firstTimeGettingPosition", false);
        } else {
            Location previousLocation = new Location("");
            previousLocation.setLatitude(sharedPreferences
                    .getFloat("previousLatitude", 0f));
            previousLocation.setLongitude(sharedPreferences.getFloat(
                    "previousLongitude", 0f));
        }

        // Cast to float because SharedPreferences has no double type, so some precision is lost.
        editor.putFloat("previousLatitude", (float) location.getLatitude());
        editor.putFloat("previousLongitude", (float) location.getLongitude());
        // apply() writes in the background and does not wait for the result.
        editor.apply();

        try {

            params.put("latitude", location.getLatitude());
            params.put("longitude", location.getLongitude());

            // Speed and bearing are left out when absent. Stored rows use 0 instead.
            if (location.hasSpeed()) {
                params.put("speed", location.getSpeed());
            }

            if (location.hasBearing()) {
                params.put("bearing", location.getBearing());
            }

            // Driver is attached to a booking or the update is forced, collect all location
            // data points from the booking and push it
            if ((bookingActive || forced)) {

                String[] PROJECTION = new String[]{"lat", "lng", "acu", "bea", "time",
                        "booking_pk", };

                // Location points stored for the current booking
                String selection = "(booking_pk=?)";
                // Only points stored under the current bookingPk are sent.
                String[] selectionArgs = {bookingPk};

                Cursor c = getContentResolver().query(LocationsContentProvider.CONTENT_URI,
                        PROJECTION, selection,
                        selectionArgs, null);

                try {
                    JSONObject trackingData = new JSONObject();
                    JSONArray locationPoints = new JSONArray();

                    if (c != null) {
                        // An empty result still sends tracking_data with an empty location_points
                        // array.
                        if (c.moveToFirst()) {
                            do {
                                JSONObject locJson = new JSONObject();
                                locJson.put("lng",
                                        c.getDouble(c.getColumnIndex("lng")));
                                locJson.put("lat",
                                        c.getDouble(c.getColumnIndex("lat")));
                                locJson.put("acu",
                                        c.getDouble(c.getColumnIndex("acu")));
                                locJson.put("t",
                                        c.getString(c.getColumnIndex("time")));
                                locJson.put("bea",
                                        c.getDouble(c.getColumnIndex("bea")));
                                // Every point is tagged as coming from the fused provider.
                                locJson.put("src", "fused");
                                locationPoints.put(locJson);
                            } while (c.moveToNext());
                        }

                        Logger.info("[SQLITE LOCATION] Get COUNT: " + Integer.toString(c.getCount()));
                        c.close();
                    }

                    trackingData.put("booking_pk", bookingPk);
                    trackingData.put("location_points", locationPoints);

                    params.put("tracking_data", trackingData);
                } catch (Exception e) {
                    Logger.logException("[SQLITE LOCATION]", e);
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }

        } catch (JSONException e) {
            Logger.logException("[SQLITE LOCATION] Error building the json structure", e);
        }

        // location update won't be sent without a token

        String url = sharedPreferences.getString("defaultUploadWebsite",
                ApiHost.getBaseUrl(getApplicationContext()) + "/driver/v1/driver/location")
                +
                "?access_token=" + token;

        // Without a token nothing is posted, and stored rows stay in the database for a later
        // upload.
        if (token != null) {

            try {
                Logger.log("[LOCATION SERVICE] location update payload:" + params.toString(4));
            } catch (Exception e) {
                Logger.log("Could not Stringify the json params");
            }

            // The handler gets the location so that on success it can record it as
            // lastSentLocation.
            JsonHttpClient.postJson(context, url, params,
                    new LocationUploadHandler(this, url, params, location));

        }
    }

}
