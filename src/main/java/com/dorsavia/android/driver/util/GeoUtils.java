package com.dorsavia.android.driver.util;

import logging.Logger;

import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.dorsavia.android.driver.core.WebnetApplication;
import com.dorsavia.android.driver.model.BookingData;
import com.cylavik.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mx.com.taxiseguro.android.driver.R;

/**
 * Various generic geo stuff
 */
public class GeoUtils {


    //region Public interface

    public static String formatBookingDistance(BookingData bookingData) {
        String  distance;

        // isOtherCountry picks kilometres, otherwise miles. The default locale sets the decimal
        // separator, so a device may show "3,50 km".
        if(AppUtils.isOtherCountry()) {

            distance = String.format(Locale.getDefault(), "%.2f %s",
                    bookingData.getDistanceKm(), WebnetApplication.getInstance().getString(R.string.units_distance_km));

        } else {

            distance = String.format(Locale.getDefault(), "%.2f %s",
                    bookingData.getDistanceMiles(), WebnetApplication.getInstance().getString(R.string.units_distance_miles_short));
        }

        return distance;
    }

    /**
     * Returns "---" when either position is null.
     */
    public static String formatDistanceBetween(LatLng pos1, LatLng pos2) {
        String distance = "---";
        if (pos1 != null && pos2 != null) {

            // A true third argument keeps kilometres and false converts to miles, so the number
            // matches the unit chosen below.
            double dist = haversineDistance(pos1, pos2, AppUtils.isOtherCountry());

            String distStr = String.format(Locale.getDefault(), "%.2f", dist);

            if (!TextUtils.isEmpty(distStr)) {
                int fmt = AppUtils.isOtherCountry() ? R.string.booking_offer_distance_unit_kilometers
                        : R.string.booking_offer_distance_unit_miles;
                distance = String.format(WebnetApplication.getInstance().getString(fmt), distStr);
            }
        }
        return distance;
    }

    /**
     * Determines if a given pickup location is within the detour limit using A->C->B<=A->B+D(km)
     *
     * @param persCurrentPos current pickup person position
     * @param persPickupPos pickup location
     * @param nextPickupPos next pickup location
     * @param detour detour in km
     *
     * @return true or false (this means that C is within D km to detour of the A->B route)
     */
    public static boolean isWithinDetour(LatLng persCurrentPos, LatLng persPickupPos, LatLng nextPickupPos, double detour) {
        // Compares the route A→C→B with the direct route A→B. Example: A→B 10 km, A→C 4 km, C→B 7
        // km gives 1 km extra, which is within a 1.5 km detour. By the triangle inequality the sum
        // is never shorter, so the absolute value equals the extra length.
        double dAB = distanceKm(persCurrentPos, persPickupPos);

        double dAC_CB = distanceKm(persCurrentPos, nextPickupPos) + distanceKm(persPickupPos, nextPickupPos);

        return (Math.abs(dAB - dAC_CB) <= detour);
    }

    //endregion

    //region Distance and date helpers

    /**
     * Finds distance in Km between two points - haversine formula
     *
     * @param p1 point 1
     * @param p2 point 2
     * @return distance in Km
     */
    public static double distanceKm(LatLng p1, LatLng p2) {
        return haversineDistance(p1, p2, true);
    }

    /**
     * Both locations are converted to LatLng first, so neither may be null.
     */
    public static double distanceBetween(Location loc1, Location loc2, boolean inKm) {
        return haversineDistance(new LatLng(loc1.getLatitude(), loc1.getLongitude()),
                new LatLng(loc2.getLatitude(), loc2.getLongitude()), inKm);
    }

    /**
     * True for inKm returns kilometres. False returns miles at 0.621371 per km, so 10 km
     * becomes about 6.21 miles.
     */
    public static double haversineDistance(LatLng p1, LatLng p2, boolean inKm) {
        double d;

        double lat1 = p1.latitude;
        double lat2 = p2.latitude;
        double lon1 = p1.longitude;
        double lon2 = p2.longitude;

        // Mean earth radius. One degree of latitude along a meridian gives about 111.19 km.
        double earthRadius = 6371; //km
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lon2 - lon1);

        double sindLat = Math.sin(dLat / 2);
        double sindLng = Math.sin(dLng / 2);
        double a = Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * sindLng * sindLng + sindLat * sindLat;
        // Central angle in radians, from the haversine of the latitude and longitude differences.
        double c = 2 * Math.asin(Math.sqrt(a));

        d = earthRadius * c;
        // convert to miles if required
        if (!inKm)
            d = d * 0.621371;
        return d;
    }

    /**
     * Returns epoch milliseconds, or null when the text is empty or fails in both locales. A fresh
     * formatter is built per call because SimpleDateFormat is not thread-safe.
     */
    public static Long parseRfc3339(String stringDate) {
        Long timeInMillis = null;
        if (!TextUtils.isEmpty(stringDate)) {
            try {
                // parse with english locale first
                SimpleDateFormat inFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.ENGLISH);
                Date date = inFormatter.parse(stringDate);
                timeInMillis = date.getTime();
            } catch (ParseException e) {
                Logger.error("[UTILS] fromRfc3339ToMillis Parsing with english locale, invalid time format", e);
                // try parsing with default locale
                try {
                    // Second attempt with the device locale, tried only after the English parse
                    // has failed.
                    SimpleDateFormat inFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());
                    Date date = inFormatter.parse(stringDate);
                    timeInMillis = date.getTime();
                } catch (ParseException ex) {
                    Logger.error("[UTILS] fromRfc3339ToMillis Parsing with default locale, invalid time format", ex);
                }
            }
        }
        return timeInMillis;
    }

    //endregion

}
