/*
 * Handles a dialog button by opening the device's location settings screen, falling back to the
 * general settings screen when that launch throws. After either launch it clears the activity's
 * gpsPromptShown flag.
 */
package com.dorsavia.android.driver;

import logging.Logger;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.cylavik.util.AppUtils;

class AccountsGpsSettingsClickListener implements DialogInterface.OnClickListener {

    final AccountsActivity activity;

    AccountsGpsSettingsClickListener( final AccountsActivity activity ) {
        this.activity = activity;
    }


    @Override
    public void onClick( final DialogInterface dialog, final int button_id ) {

        Logger.info( "[ACCOUNT ACTIVITY] Open an settings activity for enabling gps" );

        // The location-source settings action can fail to launch on some devices. Any exception
        // from it is logged and reported before the fallback runs.
        try {
            // Start a settings for gps
            activity.startActivity(
                    new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    )
            );
        } catch ( final Exception error ) {
            Logger.warn( "[ACCOUNT ACTIVITY] Failed in opening GPS settings" );
            AppUtils.logException( error, "[ACCOUNT ACTIVITY] Failed in opening GPS settings" );

            // Just start whatever settings are available on this model
            activity.startActivity(
                    new Intent(
                            Settings.ACTION_SETTINGS
                    )
            );
        }

        // Reached only after one of the two launches returns, so the flag no longer marks the
        // prompt as shown.
        activity.gpsPromptShown = false;

    }


}
