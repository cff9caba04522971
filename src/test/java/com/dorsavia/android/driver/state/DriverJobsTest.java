package com.dorsavia.android.driver.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.listener.StateListener;
import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.model.DriverProfileData;
import com.dorsavia.fleetstub.FleetServer;

import mx.com.taxiseguro.android.driver.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The sign-in, status and booking jobs against the fleet stand-in, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverJobsTest {

    FleetServer fleet;
    FleetServer.Driver driver;
    WebnetApplication app;
    DriverStateManager drivers;
    BookingManager bookings;
    final List<String> seen = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        fleet = new FleetServer().start("127.0.0.1", 0);
        app = (WebnetApplication) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("apiBaseUrl", fleet.getBaseUrl()).commit();
        // The booking alert plays the default ringtone
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI),
            new ShadowMediaPlayer.MediaInfo(1000, 0));
        driver = fleet.createDriver("ana", "1234", "Ana");
        drivers = DriverStateManager.getInstance(app);
        bookings = BookingManager.getInstance(app);
        bookings.addStateListener(new BookingStateListener() {
            public void onPhaseChanged(int phase) { }
            public void onPhaseChangedWithBooking(int phase, BookingData b) { seen.add("phase " + phase); }
            public void onBookingUpdated(BookingData b, String message) { seen.add("error " + message); }
            public void onError(int phase) { }
        }, 0);
        bookings.addBookingCallback(new BookingCallback() {
            public void onBookingCleared() { seen.add("cleared"); }
            public void onBookingAdded(BookingData b) { seen.add("added " + b.getPk()); }
            public void onBookingsReset() { seen.add("reset"); }
            public void onBookingRemoved(BookingData b) { seen.add("removed " + b.getPk()); }
            public void onBookingChanged(BookingData b) { }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Tasks still running would take up the next test's singletons (TestWebnetApplication resets them)
        final ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() && Shadows.shadowOf(Looper.getMainLooper()).isIdle());
        fleet.stop();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // the clock goes with real time, for the delayed work of other threads
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    boolean signIn(String pin) throws Exception {
        drivers.login(new DriverProfileData().setLogin("ana").setPin(pin), bookings);
        waitFor(() -> drivers.getState() == 4 || drivers.isLoggedIn() && seen.contains("reset") && driver.status == 1);
        return drivers.isLoggedIn();
    }

    /** A booking offered by the dispatcher and fetched by the driver. */
    BookingData offer(String fields) throws Exception {
        final String pk = fleet.offerBooking(driver.pk, new JSONObject(fields)).getString("pk");
        bookings.fetchBooking(pk);
        waitFor(() -> seen.contains("added " + pk));
        return BookingData.load(drivers.getDriverId(), pk);
    }

    /** An offer taken to the given phase on both sides and made active. */
    BookingData active(String fields, int phase) throws Exception {
        BookingData b = offer(fields);
        fleet.bookings.get(b.getPk()).put("current_status", phase);
        b.setStatus(phase, false);
        bookings.setActiveBooking(b, false);
        return b;
    }

    int serverPhase(BookingData b) {
        return fleet.bookings.get(b.getPk()).optInt("current_status");
    }

    @Test
    public void signInWithWrongThenRightPin() throws Exception {
        assertFalse(signIn("9999"));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_body);
        assertTrue(toast.getText().toString().contains("Wrong username or PIN"));
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        driver.picture = png.toByteArray();

        assertTrue(signIn("1234"));
        assertEquals(driver.pk, drivers.getDriverProfile().getPk());
        assertTrue(driver.signedIn);
        assertEquals(drivers.getDriverProfile().getId(), DriverProfileData.findById(drivers.getDriverId()).getId());
        waitFor(() -> new File(app.getCacheDir(), "driver.jpg").exists());
    }

    @Test
    public void signOutRefusedWithActiveBookingUnlessForced() throws Exception {
        signIn("1234");
        active("{}", 20);
        long id = drivers.getDriverId();

        assertFalse(drivers.logout());
        assertEquals(2, drivers.getState());
        assertTrue(drivers.logoutWithForce(true));
        waitFor(() -> drivers.isLoggedOut());
        assertFalse(driver.signedIn);
        assertNull(DriverProfileData.findById(id));
    }

    @Test
    public void statusChangeRefusedSignedOutThenSent() throws Exception {
        final List<String> told = new ArrayList<String>();
        drivers.addStatusListener(new StateListener() {
            public void onStateChanged(int mode, boolean changed) { told.add(mode + " " + changed); }
        });
        drivers.setDriverStatus(2, false);
        assertEquals("[0 false]", told.toString());

        signIn("1234");
        drivers.setDriverStatus(2, false);
        waitFor(() -> told.contains("2 true"));
        assertEquals(2, driver.status);
        assertEquals(2, DriverProfileData.findById(drivers.getDriverId()).getAppMode());
    }

    @Test
    public void offerAcceptedAndOneDeclined() throws Exception {
        signIn("1234");
        final BookingData taken = offer("{}");
        final BookingData refused = offer("{}");

        bookings.acceptBooking(taken);
        bookings.declineBooking(refused);
        waitFor(() -> serverPhase(taken) == 15 && seen.contains("removed " + refused.getPk()));
        assertFalse(fleet.bookings.get(refused.getPk()).has("driver_pk"));
        assertNull(BookingData.load(drivers.getDriverId(), refused.getPk()));
    }

    @Test
    public void bookingTakenThroughItsPhasesToCompleted() throws Exception {
        signIn("1234");
        final BookingData b = active("{}", 15);
        seen.clear();

        for (int phase : new int[]{20, 30, 40, 45, 50, 100}) {
            bookings.changePhase(b, phase, phase == 40 ? Long.valueOf(90000) : null);
        }
        waitFor(() -> seen.contains("cleared"));
        seen.removeIf(s -> s.startsWith("added"));
        assertEquals("[phase 20, phase 30, phase 40, phase 45, phase 50, phase 100, cleared]", seen.toString());
        assertEquals(100, serverPhase(b));
        assertNull(bookings.getActiveBooking());
    }

    @Test
    public void switchToCashKeepsThePhase() throws Exception {
        signIn("1234");
        final BookingData b = active("{\"payment_method\":\"paypal\"}", 40);

        bookings.changePaymentToCash(b);
        waitFor(() -> !bookings.updateRunning);
        BookingData stored = BookingData.load(drivers.getDriverId(), b.getPk());
        assertEquals(BookingData.PAYMENT_METHOD.CASH, stored.getPaymentMethod());
        assertEquals(40, stored.getStatus());
    }

    @Test
    public void pendingChangesWaitForTheQueue() throws Exception {
        signIn("1234");
        final BookingData b = active("{}", 15);
        bookings.keepQueueBlocked = true;

        bookings.changePhase(b, 20, null);
        bookings.changePhase(b, 30, null);
        waitFor(() -> seen.contains("phase 20"));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(20, serverPhase(b));

        bookings.keepQueueBlocked = false;
        bookings.releaseQueue();
        waitFor(() -> serverPhase(b) == 30);
    }

    @Test
    public void unknownBookingRemovedOn404AndActiveOneReported() throws Exception {
        signIn("1234");
        final BookingData gone = offer("{}");
        fleet.bookings.remove(gone.getPk());

        bookings.changePhase(gone, 70, 1);
        waitFor(() -> seen.contains("removed " + gone.getPk()));
        assertNull(BookingData.load(drivers.getDriverId(), gone.getPk()));

        final BookingData active = active("{}", 20);
        fleet.bookings.remove(active.getPk());
        bookings.changePhase(active, 30, null);
        waitFor(() -> seen.stream().anyMatch(s -> s.startsWith("error Booking not found")));
        assertEquals(active.getPk(), bookings.getActiveBooking().getPk());
    }

    @Test
    public void paypalBookingCompletedAt40BecomesProcessing() throws Exception {
        signIn("1234");
        final BookingData b = active("{\"payment_method\":\"paypal\"}", 40);

        bookings.changePhase(b, 100, null);
        waitFor(() -> seen.contains("phase 55"));
        assertEquals(100, serverPhase(b));
        assertFalse(seen.contains("cleared"));
    }
}
