package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/**
 * Stands for Google Play Services' ConnectionResult: the outcome of connecting a client. This
 * stand-in has no resolution to offer, so a failure can only be logged and given up.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;

    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution for error " + errorCode);
    }
}
