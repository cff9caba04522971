package com.dorsavia.android.driver.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.dorsavia.android.driver.listener.TrackingListener;
import com.dorsavia.android.driver.pusher.PusherHelper;
import com.dorsavia.android.driver.receiver.GpsTrackerAlarmReceiver;
import com.dorsavia.android.driver.state.DriverStateManager;

/**
 * While a driver is logged in, an alarm starts the location service each minute (a running service
 * keeps tracking and ignores it); at logout the alarm is cancelled. The Pusher connection follows
 * the same login state.
 */
class TrackingAlarm implements TrackingListener {
    final WebnetApplication application;


    TrackingAlarm(WebnetApplication application) {
        this.application = application;
    }

    @Override
    public void onTrackingChanged() {
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarm = PendingIntent.getBroadcast(application, 0, new Intent(application, GpsTrackerAlarmReceiver.class), 0);
        if (DriverStateManager.getInstance(application).isLoggedIn()) {
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 60000L, alarm);
        } else {
            alarmManager.cancel(alarm);
        }
        PusherHelper.getInstance(application).checkConnection();
    }
}
