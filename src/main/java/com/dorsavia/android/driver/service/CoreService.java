package com.dorsavia.android.driver.service;

import logging.Logger;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.dorsavia.android.driver.RedirectorActivity;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.event.DriverStatusEvent;
import com.dorsavia.android.driver.model.DriverProfileData;

import de.greenrobot.event.EventBus;

import mx.com.taxiseguro.android.driver.R;

/**
 * Keeps one ongoing notification under id 1, whose icon, title and text follow the driver profile.
 */
public class CoreService extends Service {

	private final IBinder binder = new CoreBinder(this);
	/**
     * The driver's current profile
     */
    protected DriverProfileData driverProfile;
    
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {        
        /**
         * We will always show a notification with this service
         */
        showNotification(WebnetApplication.getInstance());
    }
    
    /**
     * Cancels id 1, the same id showNotification posts under; the two must stay equal.
     */
    @Override
    public void onDestroy() {
    	// Fire up our NotificationManager object
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        
        // Remove our notification
        notificationManager.cancel(1);
    }
    
    /**
     * Shows the notification
     * @param context context used for the notification's pending intent
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void showNotification(Context context) {
        int icon                = R.drawable.ic_stat_notification_main_service;
        String title            = WebnetApplication.getInstance().getResources().getString(R.string.app_name);
        String text             = "";   // Any notification text will come from the driver profile

        // Without a profile, as in onCreate, the notification shows the main icon, the app name
        // and empty text.
        if ( driverProfile != null ) {
            // Update the notification text (display name)
            text = driverProfile.getDisplayName();
            // Posted sticky so subscribers that register later still get the latest app mode.
            EventBus.getDefault().postSticky(new DriverStatusEvent(driverProfile.getAppMode()));
            
            // Is our title text dependent on the driver's stats?
            switch ( driverProfile.getAppMode() ) {
            // Only modes 1 to 4 change the icon and title; any other mode keeps the app icon and
            // app name.
            case 1:
                
                // Set the title and icon
                icon = R.drawable.ic_driver_status_icon_available;
                title = getString(R.string.driver_status_available);
                break;
                
            case 2:
                
                // Set the title and icon
                icon = R.drawable.ic_driver_status_icon_on_a_break;
                title = getString(R.string.driver_status_on_a_break);
                break;

            case 3:
                
                // Set the title and icon
                icon = R.drawable.ic_driver_status_icon_end_of_shift;
                title = getString(R.string.driver_status_going_home);
                break;

            case 4:
                
                // Set the title and icon
                icon = R.drawable.ic_driver_status_icon_flag_down;
                title = getString(R.string.driver_status_flag_down);
                break;
            }
        }
        
        Notification notification = new NotificationCompat.Builder(context).setSmallIcon(icon)
                .setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(text).build();
        
        // Make the notification not-cancelable and ongoing
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, RedirectorActivity.class), 0);
        // Below Honeycomb no priority is set; from Jelly Bean the priority field is used instead
        // of the flag.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
                notification.priority = Notification.PRIORITY_MAX;
            } else {
                // Mark it as high priority (the priority field exists only from API-16)
                notification.flags |= Notification.FLAG_HIGH_PRIORITY;
            }
        }
        // Posting again under id 1 replaces the earlier notification rather than adding a second
        // one.
        
        // Fire up our NotificationManager object
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        
        // Show the notification
        notificationManager.notify(1, notification);        
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as after a sticky restart, leaves the profile and the notification
        // unchanged.
        Logger.debug("[CORE SERVICE] received a new intent");
        
        // Did we receive an intent?
        if ( intent != null ) {
            // Log some info about the intent
            Logger.logIntent(intent);
            
            // Are there any extras?
            if ( intent.getExtras() != null ) {
                // A missing "profile" extra gives null, which resets the notification to its
                // defaults.
                this.driverProfile = (DriverProfileData)intent.getParcelableExtra("profile");
                
                // Update our notification with the new data
                showNotification(WebnetApplication.getInstance());
            }
        }
        
        /**
         * We want this service to continue running until it is explicitly stopped, so
         * return sticky.
         */
        return START_STICKY;
    }
}
