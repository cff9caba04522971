package com.dorsavia.android.driver.core;

import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.dorsavia.android.driver.pusher.PusherHelper;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The application Robolectric makes for each test (it takes "Test" + the manifest's class): the
 * app's singletons still hold the previous test's application and database, so it starts on fresh
 * ones (Picasso's too) once the previous test's serial tasks are done, and the previous Pusher client
 * starts no more checks. The Pusher client connects to this machine, unless a test points it at its
 * stand-in.
 */
public class TestWebnetApplication extends WebnetApplication {

    static final String[] SINGLETONS = {"pusher.PusherHelper", "state.DriverStateManager", "state.BookingManager",
            "state.MessageManager", "state.OfficeManager", "state.PingPongManager", "state.PushMessageDispatcher",
            "api.ApiClient", "db.DatabaseManager", "db.BookingDbAdapter", "db.DriverProfileDbAdapter",
            "db.EventLogDbAdapter", "db.MessageDbAdapter", "db.OfficeDbAdapter", "db.PushGuardDbAdapter",
            "db.PushMessageLogDbAdapter", "db.VehicleDbAdapter", "db.BookingRouteDbAdapter", "api.HttpApiClient"};

    @Override
    public void onCreate() {
        try {
            // The previous test's serial tasks finish first: they would hold up this test's ones
            CountDownLatch drained = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
            drained.await(60, TimeUnit.SECONDS);
            Field instance = PusherHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            Object helper = instance.get(null);
            if (helper != null) {
                Field checking = PusherHelper.class.getDeclaredField("checkInProgress");
                checking.setAccessible(true);
                synchronized (helper) {
                    checking.setBoolean(helper, true);
                }
                Method disconnect = PusherHelper.class.getDeclaredMethod("disconnect");
                disconnect.setAccessible(true);
                disconnect.invoke(helper);
            }
            for (String name : SINGLETONS) {
                Field f = Class.forName("com.dorsavia.android.driver." + name).getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            }
            Field picasso = Picasso.class.getDeclaredField("singleton");
            picasso.setAccessible(true);
            picasso.set(null, null);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("pusherHost", "127.0.0.1:9").commit();
        super.onCreate();
    }
}
