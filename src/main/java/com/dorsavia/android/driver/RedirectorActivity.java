/*
 * Routes a launch to MainActivity when DriverStateManager reports a signed-in driver, otherwise to
 * AccountsActivity, and then closes itself.
 */
package com.dorsavia.android.driver;

import android.app.Activity;
import android.os.Bundle;

import com.cylavik.util.ActivityRedirector;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.state.DriverStateManager;

/**
 * Target of the core service's notification: opens the screen that fits the app's state.
 */
public class RedirectorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DriverStateManager.getInstance(WebnetApplication.getInstance()).isLoggedIn()) {
            ActivityRedirector.redirect(this, MainActivity.class);
        } else {
            ActivityRedirector.redirect(this, AccountsActivity.class);
        }
        // Finishing right after the redirect keeps this screen off the back stack, so Back does
        // not return to it.
        finish();
    }
}
