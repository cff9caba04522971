package com.google.android.gms.common.api;

/**
 * Stands for Google Play Services' Api token: names a service a GoogleApiClient connects to.
 */
public final class Api {
}
