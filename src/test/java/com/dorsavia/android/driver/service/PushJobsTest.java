/*
 * Checks how pushes are received over GCM and the pusher channel, how each type is handled, and
 * location tracking, against the `fleet` server, `pusher` and the signed-in `driver`. Before each
 * test an office is created, the driver joins it and signs in, and the office is waited for in
 * local storage. GCM delivery runs GcmBroadcastReceiver and then GcmIntentService by hand. Pusher
 * delivery calls `app.onPusherMessage` or waits for a real subscription. The helper `pushLog`
 * reads the stored push log so tests can compare its channel, type and status per push.
 */
package com.dorsavia.android.driver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;

import com.dorsavia.android.driver.ScreenTest;
import com.dorsavia.android.driver.db.LocationsContentProvider;
import com.dorsavia.android.driver.event.BookingStatusEvent;
import com.dorsavia.android.driver.event.OfficeStageEvent;
import com.dorsavia.android.driver.event.OfficeUpdatedEvent;
import com.dorsavia.android.driver.gcm.GcmBroadcastReceiver;
import com.dorsavia.android.driver.gcm.GcmIntentService;
import com.dorsavia.android.driver.model.MessageData;
import com.dorsavia.android.driver.model.OfficeData;
import com.dorsavia.android.driver.model.PushMessageData;
import com.dorsavia.android.driver.state.MessageManager;
import com.dorsavia.android.driver.state.OfficeManager;
import com.dorsavia.fleetstub.PusherServer;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Pushes over GCM and Pusher, their handling by type, and location tracking, against the fleet
 * and push stand-ins.
 */
public class PushJobsTest extends ScreenTest {

    String officePk;
    /**
     * Sums the counts that MessageManager reports to its listener. It is an array so the lambda in
     * the setup can change it.
     */
    final int[] told = {0};

    /**
     * Keeps the last OfficeStageEvent and OfficeUpdatedEvent posted on the EventBus. This EventBus
     * picks the handler by the onEvent parameter's type.
     */
    public static class StageSubscriber {
        OfficeStageEvent event;

        OfficeUpdatedEvent updated;

        public void onEvent(OfficeStageEvent event) {
            this.event = event;
        }

        public void onEvent(OfficeUpdatedEvent event) {
            this.updated = event;
        }
    }

    @Before
    public void signInWithAnOffice() throws Exception {
        // The driver joins the office before signing in, so sign-in finds it. The wait covers the
        // office being stored asynchronously.
        officePk = fleet.createOffice(new JSONObject("{\"name\":\"North\"}")).getString("pk");
        fleet.setOfficeStage(officePk, driver.pk, "joined");
        signIn();
        waitFor(() -> OfficeData.findByPk(drivers.getDriverId(), officePk) != null);
        MessageManager.getInstance(app).addListener(count -> told[0] += count);
    }

    JSONObject lastPush() {
        return driver.pushes.get(driver.pushes.size() - 1);
    }

    /** The push as GCM delivers it: its fields as the intent's extras. */
    void deliverByGcm(JSONObject push) throws Exception {
        // Rebuilds the intent GCM would deliver, with every push field as a string extra.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (Iterator<String> keys = push.keys(); keys.hasNext(); ) {
            String key = keys.next();
            gcm.putExtra(key, push.getString(key));
        }
        new GcmBroadcastReceiver().onReceive(app, gcm);
        // The receiver only starts GcmIntentService. The test finds that start and runs
        // handleIntent synchronously.
        Robolectric.buildIntentService(GcmIntentService.class, started(GcmIntentService.class)).handleIntent();
    }

    Intent started(Class<?> service) {
        // Drains the started-service queue, discarding other services, until a match turns up, or
        // fails if there is none. Each match is consumed, so the same start cannot be found twice.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(service.getName())) {
                return i;
            }
        }
        throw new AssertionError(service.getSimpleName() + " not started");
    }

    /** The push log as "channel type status", oldest first. */
    List<String> pushLog() {
        List<String> log = new ArrayList<String>();
        Cursor c = PushMessageData.findAllForDriver(drivers.getDriverId()).getCursor();
        while (c.moveToNext()) {
            PushMessageData m = new PushMessageData(c);
            // Inserting each entry at the front reverses the cursor's order.
            log.add(0, m.getChannel() + " " + m.getType() + " " + m.getStatus());
        }
        c.close();
        return log;
    }

    void awaitSubscription() throws Exception {
        fleet.addPushListener(pusher);
        // Waits until the pusher side has seen a subscription to the driver's channel, so later
        // pushes actually reach the app.
        waitFor(() -> pusher.received.toString().contains("\"channel\":\"" + PusherServer.channelOf(driver.pk)));
    }

    Location fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    @Test
    public void gcmMessageLoggedStoredAndConfirmed() throws Exception {
        // A message over GCM must be stored, reported once to the listener and logged as
        // processed.
        fleet.sendMessage(driver.pk, "Call the office");
        deliverByGcm(lastPush());
        waitFor(() -> told[0] == 1);

        assertEquals("Call the office", ((MessageData) MessageData.findMessages(drivers.getDriverId()).get(0)).getText());
        assertEquals("[gcm message processed]", pushLog().toString());
        // Running the NetworkService started by the handling sends two receipts, "confirm" and
        // "count", after which the wake lock is released.
        Robolectric.buildIntentService(NetworkService.class, started(NetworkService.class)).handleIntent();
        waitFor(() -> driver.receipts.size() == 2);
        assertTrue(driver.receipts.toString().contains("\"receipt\":\"confirm\""));
        assertTrue(driver.receipts.toString().contains("\"receipt\":\"count\""));
        assertTrue(!app.isHoldingWakeLock());
    }

    @Test
    public void confirmationWithoutExtrasReleasesTheWakeLock() throws Exception {
        fleet.sendMessage(driver.pk, "Call the office");
        app.onPusherMessage(lastPush().toString());
        waitFor(() -> told[0] == 1);
        // A NetworkService started with a bare intent, with no extras, still has to release the
        // wake lock.
        Robolectric.buildIntentService(NetworkService.class, new Intent(app, NetworkService.class)).handleIntent();
        assertTrue(!app.isHoldingWakeLock());
    }

    @Test
    public void pusherPingAnsweredWithPong() throws Exception {
        awaitSubscription();
        String ping = fleet.ping(driver.pk).getString("ping");

        // The pong echoes the ping's id with status "ok", and the push is logged as processed on
        // the pusher channel.
        waitFor(() -> driver.pongs.size() == 1);
        assertEquals(ping, driver.pongs.get(0).getString("ping"));
        assertEquals("ok", driver.pongs.get(0).getString("status"));
        assertEquals("[pusher ping processed]", pushLog().toString());
    }

    @Test
    public void officeStagePushStoredWithEventPosted() throws Exception {
        StageSubscriber subscriber = new StageSubscriber();
        EventBus.getDefault().register(subscriber);
        // Moving the driver from "joined" to "hunting" and pushing it stores stage 4 for the
        // office. The posted event counts 0 joined and 1 hunting.
        fleet.setOfficeStage(officePk, driver.pk, "hunting");
        app.onPusherMessage(lastPush().toString());
        waitFor(() -> subscriber.event != null);
        EventBus.getDefault().unregister(subscriber);
        OfficeStageEvent stageEvent = subscriber.event;

        assertEquals(4, OfficeData.findByPk(drivers.getDriverId(), officePk).getDriverStage().intValue());
        assertEquals(0, stageEvent.getJoinedCount());
        assertEquals(1, stageEvent.getHuntingCount());
    }

    @Test
    public void officeUpdatePostsItsEvent() throws Exception {
        StageSubscriber subscriber = new StageSubscriber();
        EventBus.getDefault().register(subscriber);
        // Updating the office posts an OfficeUpdatedEvent that carries the office's name, "North".
        OfficeManager.getInstance(app).updateOffice(drivers.getDriverProfile(), officePk, false);
        waitFor(() -> subscriber.updated != null);
        EventBus.getDefault().unregister(subscriber);
        assertEquals("North", subscriber.updated.getUpdatedOffice().getName());
    }

    @Test
    public void locationFixStoredAndUploadedWithBookingPoints() throws Exception {
        // The sticky status event gives the location service booking "b1" to tag its points with.
        EventBus.getDefault().postSticky(new BookingStatusEvent(30, "b1"));
        // The alarm set at sign-in starts the service
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Firing the alarm's PendingIntent starts LocationService. The test then builds that start
        // and runs it as the service.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        Robolectric.buildService(LocationService.class, started(LocationService.class)).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(52.37, 4.89));

        // One upload with one point tagged "b1" at 52.37 is expected. Afterwards the provider's
        // stored rows must drop to none.
        waitFor(() -> driver.locations.size() == 1);
        JSONObject tracking = driver.locations.get(0).getJSONObject("tracking_data");
        assertEquals("b1", tracking.getString("booking_pk"));
        JSONArray points = tracking.getJSONArray("location_points");
        assertEquals(1, points.length());
        assertEquals(52.37, points.getJSONObject(0).getDouble("lat"), 1e-6);
        waitFor(() -> {
            Cursor c = app.getContentResolver().query(LocationsContentProvider.CONTENT_URI, null, null, null, null);
            int stored = c.getCount();
            c.close();
            return stored == 0;
        });
    }

    @Test
    public void uploadThrottledByTimeAndDistance() throws Exception {
        // From three candidates, one upload at 52.1 is expected. The candidates are 52.1 five
        // seconds after a send from 52.0, 52.0001 (about 11 m away) twelve seconds after, and 52.1
        // (about 11 km away) right after that.
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        service.lastSentLocation = fix(52.0, 4.0);
        service.lastSentTime = System.currentTimeMillis() - 5000;
        service.sendLocationData(fix(52.1, 4.0), false);
        service.lastSentTime = System.currentTimeMillis() - 12000;
        service.sendLocationData(fix(52.0001, 4.0), false);
        service.sendLocationData(fix(52.1, 4.0), false);

        waitFor(() -> driver.locations.size() == 1);
        // The sleep and the second check catch any late extra upload.
        Thread.sleep(300);
        assertEquals(1, driver.locations.size());
        assertEquals(52.1, driver.locations.get(0).getDouble("latitude"), 1e-6);
    }

    @Test
    public void offerSeenOverBothChannelsOpensOneScreen() throws Exception {
        awaitSubscription();
        String pk = fleet.offerBooking(driver.pk, new JSONObject()).getString("pk");
        final Intent[] offer = new Intent[1];
        // The offer arriving over the pusher channel opens a screen. The same push then comes over
        // GCM, is logged as a duplicate and opens nothing more.
        waitFor(() -> (offer[0] = shadowOf(app).getNextStartedActivity()) != null);
        deliverByGcm(lastPush());
        waitFor(() -> pushLog().size() == 2);
        // Pending tasks are allowed to finish before the test checks that no second activity
        // started.
        awaitTasks();

        assertEquals("[pusher booking-offer processed, gcm booking-offer duplicate]", pushLog().toString());
        assertEquals(pk, offer[0].getStringExtra("booking_id"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
