/*
 * Turns numeric driver and booking status codes into debug-style labels that always carry the raw
 * code, such as "AVAILABLE (1)". Codes without a name fall back to a "???" placeholder.
 */
package com.dorsavia.android.driver.util;

/**
 * Helpers with driver and booking status humanized display texts
 */
public final class StatusFormatter {

    /**
     * Humanize driver status codes
     *
     * @param status the driver status code
     * @return the text readable status
     */
    public static String formatDriverStatus(int status) {
        // Only codes 1 to 4 have names; any other code, for example 7, keeps the placeholder and
        // yields "??? (7)".
        String text = "???";
        switch (status) {
            case 1:
                text = "AVAILABLE";
                break;
            case 2:
                text = "ON_A_BREAK";
                break;
            case 3:
                text = "END_OF_SHIFT";
                break;
            case 4:
                text = "FLAG_DOWN";
                break;
        }
        // The code is appended even for known statuses, so 3 becomes "END_OF_SHIFT (3)".
        return text + " (" + status + ")";
    }

    /**
     * Humanize booking status codes
     *
     * @param status the booking status code
     * @return the text readable status
     */
    public static String formatBookingStatus(int status) {
        // Booking codes are spaced values rather than a range: only the listed ones, such as 10,
        // 15 or 100, are named, so 12 gives "??? (12)". Code 0 maps to UNKNOWN, which differs from
        // the "???" placeholder used for unlisted codes.
        String text = "???";
        switch (status) {
            case 0:
                text = "UNKNOWN";
                break;
            case 10:
                text = "DISPATCHED";
                break;
            case 15:
                text = "CONFIRMED";
                break;
            case 20:
                text = "ON_THE_WAY_TO_PASSENGER";
                break;
            case 30:
                text = "ARRIVED_AND_WAITING";
                break;
            case 40:
                text = "PASSENGER_ON_BOARD";
                break;
            case 45:
                text = "DROP";
                break;
            case 50:
                text = "PAYMENT_SUMMARY";
                break;
            case 55:
                text = "PROCESSING_POST_PAYMENT";
                break;
            case 60:
                text = "BOOKING_RATE";
                break;
            case 70:
                text = "CANCEL_ON_ARRIVAL";
                break;
            case 75:
                text = "DEALLOCATE";
                break;
            case 80:
                text = "CANCELLED_BY_OFFICE";
                break;
            case 81:
                text = "COMPLETED_BY_OFFICE";
                break;
            case 100:
                text = "COMPLETED";
                break;
            case 110:
                text = "POST_PAYMENT_FAILED";
                break;
        }

        // Uses the same format as driver statuses: for 45 the result is "DROP (45)".
        return text + " (" + status + ")";
    }
}
