package com.dorsavia.android.driver.core;

import java.lang.reflect.Field;

/**
 * The application of every Robolectric test (Robolectric picks it by its name): the singletons an
 * earlier test's application made start over with this one, whatever that test left behind.
 */
public class TestWebnetApplication extends WebnetApplication {

    @Override
    public void onCreate() {
        for (String name : new String[]{"state.DriverStateManager", "state.BookingManager", "state.MessageManager",
                "state.OfficeManager", "state.PingPongManager", "state.PushMessageDispatcher", "pusher.PusherHelper",
                "api.ApiClient", "db.DatabaseManager", "db.BookingDbAdapter", "db.BookingRouteDbAdapter",
                "db.DriverProfileDbAdapter", "db.EventLogDbAdapter", "db.MessageDbAdapter", "db.OfficeDbAdapter",
                "db.PushGuardDbAdapter", "db.PushMessageLogDbAdapter", "db.VehicleDbAdapter"}) {
            try {
                Field f = Class.forName("com.dorsavia.android.driver." + name).getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        super.onCreate();
    }
}
