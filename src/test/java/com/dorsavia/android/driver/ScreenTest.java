package com.dorsavia.android.driver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.model.BookingData;
import com.dorsavia.android.driver.model.DriverProfileData;
import com.dorsavia.android.driver.state.BookingCallback;
import com.dorsavia.android.driver.state.BookingManager;
import com.dorsavia.android.driver.state.DriverStateManager;
import com.dorsavia.android.driver.pusher.PusherHelper;
import com.dorsavia.fleetstub.FleetServer;
import com.dorsavia.fleetstub.PusherServer;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import mx.com.taxiseguro.android.driver.R;

/**
 * The screens against the fleet and push stand-ins, started in-process with one driver "ana", PIN 1234.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    protected FleetServer fleet;
    protected PusherServer pusher;
    protected FleetServer.Driver driver;
    protected WebnetApplication app;
    protected DriverStateManager drivers;
    protected BookingManager bookings;

    @Before
    public void startFleet() throws Exception {
        fleet = new FleetServer().start("127.0.0.1", 0);
        pusher = new PusherServer("127.0.0.1", 0).begin();
        app = (WebnetApplication) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("apiBaseUrl", fleet.getBaseUrl())
                .putString("pusherHost", "127.0.0.1:" + pusher.getPort()).commit();
        driver = fleet.createDriver("ana", "1234", "Ana");
        // the device's ringtone, which the new-booking alert plays
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        drivers = DriverStateManager.getInstance(app);
        bookings = BookingManager.getInstance(app);
    }

    @After
    public void stopFleet() throws Exception {
        // Tasks still running would take up the next test's singletons (TestWebnetApplication resets them)
        awaitTasks();
        // Once its running check is done, the Pusher client starts none (it would outlive this test)
        final PusherHelper helper = PusherHelper.getInstance(app);
        final Field checking = PusherHelper.class.getDeclaredField("checkInProgress");
        checking.setAccessible(true);
        waitFor(() -> {
            synchronized (helper) {
                boolean idle = !checking.getBoolean(helper);
                checking.setBoolean(helper, true);
                return idle;
            }
        });
        Method disconnect = PusherHelper.class.getDeclaredMethod("disconnect");
        disconnect.setAccessible(true);
        disconnect.invoke(helper);
        EventBus.getDefault().removeAllStickyEvents();
        pusher.stop();
        fleet.stop();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /** The parallel tasks are done, and their answers handled. */
    public static void awaitTasks() throws Exception {
        final ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast. */
    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_body)).getText().toString();
    }

    /** The next activity that the screen starts, waited for. */
    public static Intent started(final Activity screen) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Signed in, with the booking list that sign-in downloads in (it sets the active booking). */
    protected void signIn() throws Exception {
        final boolean[] downloaded = new boolean[1];
        BookingCallback listed = new BookingCallback() {
            public void onBookingsReset() { downloaded[0] = true; }
            public void onBookingCleared() {}
            public void onBookingAdded(BookingData booking) {}
            public void onBookingRemoved(BookingData booking) {}
            public void onBookingChanged(BookingData booking) {}
        };
        bookings.addBookingCallback(listed);
        drivers.login(new DriverProfileData().setLogin("ana").setPin("1234"), bookings);
        waitFor(() -> drivers.isLoggedIn() && downloaded[0]);
        bookings.removeBookingCallback(listed);
    }

    /** A booking of the dispatcher's, fetched and made the driver's active one at the given phase. */
    protected BookingData activeBooking(String fields, int phase) throws Exception {
        final String pk = fleet.offerBooking(driver.pk, new JSONObject(fields)).getString("pk");
        bookings.fetchBooking(pk);
        waitFor(() -> BookingData.load(drivers.getDriverId(), pk) != null);
        // the fetched offer opens the offer screen; the booking is taken here without it
        shadowOf(app).clearNextStartedActivities();
        BookingData b = BookingData.load(drivers.getDriverId(), pk);
        fleet.bookings.get(pk).put("current_status", phase);
        b.setStatus(phase, false);
        bookings.setActiveBooking(b, false);
        return b;
    }
}
