package com.dorsavia.android.driver;

import logging.Logger;

import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.state.DriverStateManager;
import com.cylavik.util.ActivityRedirector;

import mx.com.taxiseguro.android.driver.R;

class SplashLaunchRunnable implements Runnable {

    final SplashActivity activity;

    SplashLaunchRunnable( final SplashActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // Drops any copy of this runnable still queued, so only one poll is pending at a time.
        activity.handler.removeCallbacks(this);

        // if activity dead-line has passed
        if ( System.currentTimeMillis() > activity.deadline ) {
            // show an error dialog
            activity.showError(R.string.system_gcm_registration_failed);
        } else

            // if all launch prerequisites are met
            if ( activity.allPrerequisitesMet() ) {
                // launch the app: the main screen for a signed-in driver, the accounts otherwise
                Logger.info("[SPLASH ACTIVITY] All launch prerequisites are met. Launching app.");
                ActivityRedirector.redirect(activity, DriverStateManager.getInstance(WebnetApplication.getInstance())
                        .isLoggedIn() ? MainActivity.class : AccountsActivity.class);
                // Finished so that going back does not return to the splash screen.
                activity.finish();
            } else {
                // keep waiting / try again in 0.250 seconds
                activity.handler.postDelayed(this, 250);
            }
    }
}
