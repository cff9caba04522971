/*
 * When run, checks the application-wide license state. If the license is not valid, it shows an
 * attention dialog whose single OK button calls the supplied listener, then records on the
 * application that the expiry notice was shown. With a valid license it does nothing at all.
 */
package com.dorsavia.android.driver;

import android.content.DialogInterface;

import com.dorsavia.android.driver.core.WebnetApplication;

import common.DialogHelper;

import mx.com.taxiseguro.android.driver.R;

class LicenseExpiredDialogRunnable implements Runnable {
    final MainActivity activity;
    final DialogInterface.OnClickListener listener;

    LicenseExpiredDialogRunnable(MainActivity activity, DialogInterface.OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Create license expired dialog
        if (!WebnetApplication.getInstance().isLicenseValid()) {
            DialogHelper.showDialog(
                    activity,
                    activity.getString(R.string.generic_dialog_attention_title),
                    activity.getString(R.string.warning_license_expired),
                    R.drawable.ic_error_indicator,
                    activity.getString(R.string.editor_button_ok),
                    listener,
                    null, null, null, null);
            // Set after the dialog call, inside the same check, so a valid license leaves this
            // flag untouched.
            WebnetApplication.getInstance().setLicenseExpiredShown(true);
        }
    }
}
