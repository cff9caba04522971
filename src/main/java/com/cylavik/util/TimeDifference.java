/*
 * Read-only wrapper over the Bundle that AppUtils.getTimeDifference fills, with one getter per
 * unit of the remainder breakdown plus the count of whole 30-day months. formatTimeSpan uses these
 * getters to pick the units it prints.
 */
package com.cylavik.util;

import android.os.Bundle;

public class TimeDifference {
    
    /**
     * The bundle is kept by reference, not copied; a key missing from it reads as 0 through
     * Bundle.getLong.
     */
    Bundle bundle;
    /**
     * The sign if the time difference -1 is backwards 1 forwards, 0 is equal
     */
    public TimeDifference(Bundle bundle) {
        this.bundle = bundle;
    }
    
    public long getYears() {
        return bundle.getLong("years");
    }
    
    public long getMonths() {
        return bundle.getLong("months");
    }        
    
    public long getMonthsTotal() {
        return bundle.getLong("months_total");
    }
    
    public long getWeeks() {
        return bundle.getLong("weeks");
    }
    
    public long getDays() {
        return bundle.getLong("days");
    }
    
    public long getHours() {
        return bundle.getLong("hours");
    }
    
    public long getMinutes() {
        return bundle.getLong("minutes");
    }
    
    public long getSeconds() {
        return bundle.getLong("seconds");
    }    
}
