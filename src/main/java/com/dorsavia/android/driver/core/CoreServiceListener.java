/*
 * Reacts to driver profile updates by starting or stopping CoreService through the application,
 * then tells the application's tracking listener, if one is set, that tracking may have changed.
 */
package com.dorsavia.android.driver.core;

import android.content.Intent;

import com.dorsavia.android.driver.listener.DriverProfileListener;
import com.dorsavia.android.driver.model.DriverProfileData;
import com.dorsavia.android.driver.service.CoreService;

class CoreServiceListener implements DriverProfileListener {
    final WebnetApplication application;


    CoreServiceListener(WebnetApplication application) {
        this.application = application;
    }

    @Override
    public void onProfileUpdated(DriverProfileData profile, int status) {
        // Status 2 with a profile starts CoreService with the profile as the "profile" extra;
        // status 2 without a profile, and status 4, stop it; any other status leaves the service
        // as it is.
        switch (status) {
            case 2 :
                if (profile != null) {
                    Intent serviceIntent = new Intent(application.getApplicationContext(), CoreService.class);
                    serviceIntent.putExtra("profile", profile);
                    application.startService(serviceIntent);
                } else {
                    application.stopService(new Intent(application.getApplicationContext(), CoreService.class));
                }
            break;
            case 4 :
                application.stopService(new Intent(application.getApplicationContext(), CoreService.class));
                break;
            default :
                break;
        }
        if (WebnetApplication.preferences != null) {
        }
        // This runs after the switch for every status, so the listener is told even when the
        // service was not touched.
        if (application.trackingListener != null) {
            application.trackingListener.onTrackingChanged();
        }
    }
}
