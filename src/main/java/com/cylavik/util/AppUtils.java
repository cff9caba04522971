/*
 * Static helpers for an Android UI: loading two asset fonts and applying them through a view tree,
 * showing, hiding and filling views by resource id, splitting a millisecond span into
 * calendar-like units and rendering it as short text, formatting dates and prices, parsing
 * locale-dependent numbers, running AsyncTasks on the thread pool and reporting exceptions as
 * analytics events. Fonts live in a static cache keyed by asset path and in two static fields that
 * loadFonts must set before applyFontsRecursive reads them. getTimeDifference packs its results
 * into a TimeDifference, which formatTimeSpan reads back to choose which units it prints. Number
 * parsing runs stripNonNumeric first, so NumberFormat only sees signs, digits and decimal
 * separators.
 */
package com.cylavik.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.cylavik.widget.TimeoutButton;

import logging.CallerRef;
import logging.Logger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class AppUtils {
    
    /**
     * These two fields stay null until loadFonts runs, and applyFontsRecursive reads them without
     * checking, so loadFonts must come first.
     */
    protected static Typeface lightFont;
    protected static Typeface semiboldFont;
    /**
     * Maps an asset path to the Typeface built from it, so repeated lookups skip createFromAsset;
     * a load that fails is not stored and is tried again on the next call.
     */
    private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();
    
    public static void loadFonts(Context c, ViewGroup root) {   
        
        // always load fonts for later use, no matter the device's display density
        lightFont = getTypeface(c, "fonts/OpenSans-Light.ttf");               
        semiboldFont = getTypeface(c, "fonts/OpenSans-Semibold.ttf");                
        
        // Fonts are applied only when densityDpi is at least DENSITY_MEDIUM (160); on
        // lower-density screens the views keep their own typefaces, although both fields are still
        // filled.
        if(c.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_MEDIUM) {                
            applyFontsRecursive(root);
        }
    }
        
    /**
     * Walks the tree depth-first: child ViewGroups are recursed into but not restyled, and each
     * leaf TextView gets semiboldFont if its current typeface is bold, otherwise lightFont; leaves
     * matching none of the type checks are left unchanged.
     */
    protected static void applyFontsRecursive(ViewGroup root) {               
        for(int i=0; i < root.getChildCount(); i++) {
            
            View v = root.getChildAt(i);
            
            if(v instanceof ViewGroup) {
                applyFontsRecursive((ViewGroup) v);
            }
            else {
                // apply our global font by default
                Typeface tf = lightFont;
                
                if(v instanceof TextView) {      
                    // apply semibold font for bold views
                    Typeface existing = ((TextView)v).getTypeface();                
                    // A TextView with no typeface set counts as not bold and gets lightFont.
                    if((existing != null && existing.isBold())) {
                        tf = semiboldFont;
                    }                                              

                    ((TextView)v).setTypeface(tf);
                }                
                else if(v instanceof EditText) {
                    ((EditText)v).getTypeface();
                    if(((EditText)v).getTypeface().isBold()) {
                        tf = semiboldFont;
                    }

                    ((EditText)v).setTypeface(tf);
                }                
                else if(v instanceof Button) {                
                    ((Button)v).getTypeface();
                    if(((Button)v).getTypeface().isBold()) {
                        tf = semiboldFont;
                    }

                    ((Button)v).setTypeface(tf);
                }
                else if(v instanceof TimeoutButton) {                
                    ((TimeoutButton)v).getTypeface();
                    if(((TimeoutButton)v).getTypeface().isBold()) {
                        tf = semiboldFont;
                    }

                    ((TimeoutButton)v).setTypeface(tf);
                }
            }
        }        
    }
    
    /**
     * Returns the cached Typeface when one exists, otherwise creates it from the app assets and
     * caches it; any exception from createFromAsset is swallowed, and null is returned with
     * nothing cached.
     */
    public static Typeface getTypeface(Context c, String filename){
        Typeface tf = null;
        
        if(!typefaceCache.containsKey(filename)) {
            try {
                tf = Typeface.createFromAsset(c.getAssets(), filename);
                typefaceCache.put(filename, tf);
            }
            catch(Exception e) {
            }
        }
        else {
            tf = typefaceCache.get(filename);
        }    
        
        return tf;
    }
         
    /**
     * Does nothing when root is null or resId is 0; a non-zero id that matches no view is passed
     * on as null to setVisibility, which logs an error instead of throwing.
     */
    public static void setVisibilityById(View root, int resId, int visibility) {              
        if(root != null && resId != 0) {
            View v = root.findViewById(resId);
            setVisibility(v, visibility);
        }
    }      
       
    public static void showOrHideView(Activity act, int resId, boolean show) {
        setActivityViewVisibility(act, resId, show ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Searches from the root of the activity window's decor view; act must be non-null here
     * because getWindow is called on it directly.
     */
    public static void setActivityViewVisibility(Activity act, int resId, int visibility) {
        View rootView = act.getWindow().getDecorView().getRootView();
        setVisibilityById(rootView, resId, visibility);
    }  
    
    public static void setVisibility(View view, int visibility) {
    	if(view != null) {
            view.setVisibility(visibility);
        } else {
        	Logger.error(String.format("No view found: 0x%X", view));
        }
    }
    
    /**
     * A missing root or an id with no match is ignored, but a view that is found and is not a
     * TextView makes the cast throw ClassCastException.
     */
    public static void setTextById(View root, int resId, String val) {
        if(root != null) {
            TextView tv = (TextView) root.findViewById(resId);
            if(tv != null) {
                tv.setText(val);
            }
        }
    }
    
    /**
     * act must be non-null because getResources is called before setActivityText can check it, and
     * a null strResId throws NullPointerException when it is unboxed.
     */
    public static void setTextFromResource(Activity act, int resId, Integer strResId){
    	setActivityText(act, resId, act.getResources().getString(strResId));
    }
    
    public static void setActivityText(Activity act, int resId, String val) {
        if(act != null) {
            TextView tv = (TextView) act.findViewById(resId);
            if(tv != null) {
                tv.setText(val);
            }
        }
    }
    
    /**
     * Scans each account visible to AccountManager and stops at the first one whose type is
     * "com.google"; a device with no accounts gives false.
     */
    public static boolean hasGoogleAccount(Context context) {
        AccountManager accMgr = AccountManager.get(context);
        Account[] accounts = accMgr.getAccounts();

        Boolean hasGoogleAccount = false;

        for(Account acc : accounts) {
            if(acc.type.equals("com.google")) {
                hasGoogleAccount = true;
                break;
            }
        }
        return hasGoogleAccount;
    }
    
    /**
     * Splits |toMillis - fromMillis| into fixed units: years of 365 days, months of 30 days, weeks of
     * 7 days. For example, 400 days gives 1 year, then 35 days gives 1 month, then 5 days gives 0
     * weeks and 5 days. "sign" is 1 if toMillis is later, -1 if earlier, 0 if equal.
     */
    public static TimeDifference getTimeDifference(long toMillis, long fromMillis)
    {
        Bundle bundle = new Bundle();
        // The sign comes from the raw arguments before the absolute value is taken, so every unit
        // field below is zero or positive.
        bundle.putInt("sign", toMillis > fromMillis ? 1 : toMillis < fromMillis ? -1 : 0);
        long diff = Math.abs( toMillis - fromMillis);
        
        // Each step divides by a unit and then subtracts what it used, so later fields hold only
        // the remainder; for example, 1 day 2 h 30 min 15 s gives days 1, hours 2, minutes 30,
        // seconds 15.
        long diffYears = diff / (365 * DateUtils.DAY_IN_MILLIS);
        diff -= diffYears * (365 * DateUtils.DAY_IN_MILLIS);
        long diffMonths = diff / (30 * DateUtils.DAY_IN_MILLIS);
        diff -= diffMonths * (30 * DateUtils.DAY_IN_MILLIS);
        long diffWeeks = diff / (7 * DateUtils.DAY_IN_MILLIS);
        diff -= diffWeeks * (7 * DateUtils.DAY_IN_MILLIS);
        long diffDays = diff / DateUtils.DAY_IN_MILLIS;
        diff -= diffDays * DateUtils.DAY_IN_MILLIS;
        long diffHours = diff / DateUtils.HOUR_IN_MILLIS;
        diff -= diffHours * DateUtils.HOUR_IN_MILLIS;
        long diffMinutes = diff / DateUtils.MINUTE_IN_MILLIS;
        diff -= diffMinutes * DateUtils.MINUTE_IN_MILLIS;
        long diffSeconds = diff / DateUtils.SECOND_IN_MILLIS;
       
        bundle.putLong("years", diffYears);
        bundle.putLong("months", diffMonths);
        bundle.putLong("weeks", diffWeeks);
        bundle.putLong("days", diffDays);
        bundle.putLong("hours", diffHours);
        bundle.putLong("minutes", diffMinutes);
        bundle.putLong("seconds", diffSeconds);
        
        // The *_total values are computed from the whole span, not from the remainder; for
        // example, 40 days gives weeks_total 5 and months_total 1, while the breakdown is 1 month,
        // 1 week, 3 days.
        long diffMinutesTotal = Math.abs(toMillis - fromMillis) / DateUtils.MINUTE_IN_MILLIS;
        long diffWeeksTotal = Math.abs(toMillis - fromMillis) / DateUtils.WEEK_IN_MILLIS;
        long diffMonthsTotal = Math.abs(toMillis - fromMillis) / (DateUtils.DAY_IN_MILLIS * 30);
        long diffHoursTotal = diffMinutesTotal / 60;
        
        bundle.putLong("minutes_total", diffMinutesTotal);
        // seconds_total is whole minutes times 60, so seconds under a full minute are dropped: 90
        // s gives 60.
        bundle.putLong("seconds_total", diffMinutesTotal * 60);
        bundle.putLong("weeks_total", diffWeeksTotal);
        bundle.putLong("months_total", diffMonthsTotal);
        bundle.putLong("hours_total", diffHoursTotal);
        
        return new TimeDifference(bundle);
    }
    
    /**
     * Measures from now to the given instant; a null Long makes unboxing throw
     * NullPointerException.
     */
    public static String formatRelativeTime(Long milliseconds) {
        return formatTimeSpan(null, new Date(milliseconds));
    }
    
    public static String formatRelativeTime(Date future) {
        return formatTimeSpan(null, future);
    }    
    
    /**
     * past defaults to the current time when null, and future must be non-null. When future is not
     * after past, including equal instants, the sign is "-" and the two are swapped so the
     * difference is always taken forward.
     */
    public static String formatTimeSpan(Date past, Date future) {
        
        String sign = "-";
        Calendar cPast = Calendar.getInstance();
        Calendar cFuture = Calendar.getInstance();
        long pastMillis = past != null ? past.getTime() : cPast.getTimeInMillis();
        cPast.setTimeInMillis(pastMillis);   
        
        long futureMillis = future.getTime();       
        cFuture.setTimeInMillis(futureMillis);
                
        if(pastMillis < futureMillis) {
            sign = "";
        }
        else {
            long tmp = pastMillis;
            pastMillis = futureMillis;
            futureMillis = tmp;
        }
        
        TimeDifference timeDifference = getTimeDifference(futureMillis, pastMillis);
        
        // These read the remainder fields of the breakdown; only getMonthsTotal counts whole
        // 30-day periods across the entire span.
        long difftotalminutes = timeDifference.getMinutes();
        long difftotalhours = timeDifference.getHours();        
        long difftotaldays = timeDifference.getDays();
        long difftotalweeks = timeDifference.getWeeks();
        long difftotalmonths = timeDifference.getMonths();
        long difftotalmonthstotal = timeDifference.getMonthsTotal();
        long difftotalyears = timeDifference.getYears();

        String diffAmountText = "";     
             
        // Years show from 365 days; the lower thresholds use months_total, whose months are 30 days
        // long, while the shown figures come from the remainder breakdown.
        if(difftotalyears >= 1) {
            // x y
            diffAmountText = difftotalyears + "y";
            // For example, 400 days gives years 1 and months 1, so "1y1m"; the weeks and days left
            // over are not shown.
            if(difftotalmonths > 0) {
                // x m
                diffAmountText += difftotalmonths + "m";
            }          
        }
        else if(difftotalmonthstotal >= 6) {
            // x m
            if(difftotalmonths > 0) {
                // For example, 200 days gives months_total 6 and a breakdown of 6 months, 2 weeks,
                // 6 days, so "6m6d"; weeks are skipped in this range.
                diffAmountText = difftotalmonths + "m";
            }
            // x d
            if(difftotaldays > 0) {
                diffAmountText += difftotaldays + "d";
            }
        }
        else if(difftotalmonthstotal >= 1) {
            // x m
            if(difftotalmonths > 0) {
                // For example, 45 days 3 hours gives "1m2w1d"; the hours are dropped in this
                // range.
                diffAmountText = difftotalmonths + "m";
            }
            // x w
            if(difftotalweeks > 0) {
                diffAmountText += difftotalweeks + "w";
            }      
            // x d
            if(difftotaldays > 0) {
                diffAmountText += difftotaldays + "d";
            }
        }
        else {
            // x w
            if(difftotalweeks > 0) {
                // Under 30 days, for example 9 days 5 hours gives "1w2d5h"; minutes appear only
                // when the hour remainder is 0, so 2 days 15 minutes gives "2d15m", and under a
                // minute gives "0m".
                diffAmountText = difftotalweeks + "w";
            }      
            // x d
            if(difftotaldays > 0) {
                diffAmountText += difftotaldays + "d";
            }
            // x h, otherwise x m
            if(difftotalhours > 0) {
                diffAmountText += difftotalhours + "h";
            }
            else {
                diffAmountText += difftotalminutes + "m";
            }                         
        }        
        // Equal instants give "-0m", because the sign stays "-" and every unit is 0.
        return sign + diffAmountText;
    }    
    
    public static String formatDateLong(Long milliseconds, String format) {
        return formatDate(new Date(milliseconds), format);        
    }
    
    public static String formatDateTime(Date date) {
        return formatDate(date, "EEE, MMM dd, HH:mm");
    }
    
    /**
     * Builds a new SimpleDateFormat on each call, using the default locale and time zone; an
     * invalid pattern makes the constructor throw IllegalArgumentException.
     */
    public static String formatDate(Date date, String format) {
        SimpleDateFormat smt = new SimpleDateFormat(format, Locale.getDefault());
        smt.setTimeZone(TimeZone.getDefault());
        return smt.format(date); 
    }
    
    public static void executeTask(AsyncTask task) {
        // The cast passes null as the varargs array itself, so the task receives no arguments.
        executeTaskParallel(task, (Object[])null);
    }
    
    @SuppressLint("NewApi")
    public static void executeTaskParallel(AsyncTask task, Object... args) {
        // From API 11 the task runs on the shared thread pool so it can run alongside other tasks;
        // older releases fall back to plain execute.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
        }
        else {
            task.execute(args);
        }
    }

    /**
     * Returns true for any default-locale country other than US, GB, LR and MM; an empty country
     * code also gives true.
     */
    public static boolean isOtherCountry() {
        String defaultLocCountry = Locale.getDefault().getCountry(); 
        boolean isOtherCountry = !"US".equals(defaultLocCountry);
        isOtherCountry = "GB".equals(defaultLocCountry) ? false : isOtherCountry;
        isOtherCountry = "LR".equals(defaultLocCountry) ? false : isOtherCountry;
        isOtherCountry = "MM".equals(defaultLocCountry) ? false : isOtherCountry;            
        return isOtherCountry;
    }
    
    /**
     * Keeps only '-', digits and the locale's decimal separator; when that separator is ',', '.'
     * is kept as well and then turned into ','. For example, "12.5 kg" becomes "12,5" in such a
     * locale, and "$1,234.50" becomes "1234.50" in a '.' locale. Returns null for null text or on
     * any exception.
     */
    public static String stripNonNumeric(Locale locale, String text) {
        String result = null;
        try {
            if(text != null) {
                DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(locale != null ? locale : Locale.getDefault());
                
                String decimalSeparators;
                if(symbols != null) {
                    decimalSeparators = "" + symbols.getDecimalSeparator();
                    
                    if(decimalSeparators == null || decimalSeparators.equals(",")) {
                        // allow alternate decimal separator
                        decimalSeparators = ",.";
                    }   
                }
                else {
                    Logger.warn("Wasn't able to get DecimalFormatSymbols instance, allowing ',' and '.' as decimal separators");
                    decimalSeparators = ",.";                    
                }
                
                // The separators are placed inside a character class, where '.' is taken
                // literally.
                String regex = String.format("[^-0-9%s]", decimalSeparators);
                
                result = text.replaceAll(regex, "");     

                // use "alternate" decimal separators as actual decimal separator
                if(symbols != null && ("" + symbols.getDecimalSeparator()).equals(",")) {
                    result = result.replace('.', ',');
                }  
                
                result = result.trim();
            }
        }
        catch(Exception e) {
            Logger.warn("cannot parse decimal number from " + text);
        }
        return result;
    }
    
    /**
     * Returns null for null text or when parsing throws; text with no digits strips to "" and
     * fails to parse. NumberFormat.parse reads the longest valid prefix, so "1-2" gives 1.
     */
    public static Double parseDouble(Locale locale, String text) {
        Double result = null;
        try {
            if(text != null) {
                if(locale == null) {
                    locale = Locale.getDefault();
                }
                
                String strippedText = stripNonNumeric(locale, text);
                if(strippedText != null) {
                    NumberFormat fmt = NumberFormat.getInstance(locale);
                    result = fmt.parse(strippedText).doubleValue();
                }
            }
        }
        catch(Exception e) {                    
            Logger.debug("cannot parse value from " + text);
        }   
        return result;
    }
    
    public static Double parseDoubleRounded(Locale locale, String text) {
        Double result = parseDouble(locale, text);
        if(result != null) {
            // Rounds to two decimals through Math.round: 12.3456 becomes 1234.56, then 1235, then
            // 12.35.
            result = ((double) Math.round(result.doubleValue()  * 100)) / 100;
        }
        return result;
    }
    
    /**
     * Returns currencyCode itself when it is null, or when Currency.getInstance throws because the
     * code is not a known ISO 4217 code.
     */
    public static String getCurrencySymbol(Locale locale, String currencyCode) {
        String result = currencyCode;
        try {            
            if(locale == null) {
                locale = Locale.getDefault();
            }
            
            if(currencyCode != null)  {
                result = Currency.getInstance(currencyCode).getSymbol(locale);
            }                
        }    
        catch(Exception e) {
            Logger.warn("Wasn't able to get currency symbol from the given code: " + currencyCode);
        }
        return result;
    }
    
    // in case of an invalid currency the currency code followed by a two-decimal number is used,
    // and if formatting fails, the ultimate fallback is a simple two-decimal number without currency,
    // hence, this function should always return something good to look at
    public static String formatPrice(Locale locale, double price, String currencyCode) {
        
        if(locale == null) {
            try {
                Logger.debug("Locale not provided, using device's default locale");
                locale = Locale.getDefault();
            }
            catch(Exception e) {
                locale = Locale.US;
                Logger.warn("Fallback to US-locale, e = " + e.getMessage());
            }
        }
                
        Currency currency = null;
                
        try {
            // A null or empty code skips the lookup; an unknown code makes getInstance throw,
            // which is logged, and currency stays null so the fallback below is used.
            currency = !TextUtils.isEmpty(currencyCode) ? Currency.getInstance(currencyCode) : null;
        }
        catch(Exception e) {
            Logger.debug("Wasn't able to get currency instance from currencyCode '" + currencyCode + "', e = " + e.getMessage()); 
        }
                
        String text = null;
        
        if(currency == null) {
            Logger.warn("Using fallback for price formatting");
            // With the US locale, an unknown code and 3.5 give "<code> 3.50"; with no code the
            // text starts with a space, " 3.50".
            text = String.format(locale, (currencyCode != null && currencyCode.length() > 0 ? currencyCode : "") + " %.2f", price);            
        }   
        else {
            try {
                NumberFormat formatter = NumberFormat.getCurrencyInstance(locale);
                formatter.setCurrency(currency);
                            
                // For the US locale, the negative prefix is replaced so that -5 in USD prints as
                // "-$5.00", with the minus sign before the symbol.
                if(locale.equals(Locale.US)) {
                    // US-locale -> override negative number prefix to show the negative sign first, then the currency symbol
                    try {
                        // The cast expects the currency formatter to be a DecimalFormat; if it is
                        // not, the exception is caught and the default negative form is kept.
                        DecimalFormat tmp = (DecimalFormat) formatter;                                    
                        String prefix = tmp.getCurrency().getSymbol();
                        tmp.setNegativePrefix("-" + prefix);
                        tmp.setNegativeSuffix("");
                        formatter = tmp;
                    }
                    catch(Exception e) {
                        Logger.warn("Wasn't able to override negative number formatting for US-locale");
                    }
                }

                text = formatter.format(price);                        
            }
            catch(Exception e) {
                // disregard errors
            }
        }           
        
        // Reached only when currency formatting threw; the value alone is printed with two
        // decimals in the chosen locale.
        if(text == null) {
            Logger.warn("Using ultimate fallback for price formatting, showing value only");
            text = String.format(locale, "%.2f", price);
        }
         
        return text;     
    }
    
    /**
     * Returns null for a null list, and an empty array for an empty list; a null element makes
     * unboxing throw NullPointerException.
     */
    public static int[] toIntArray(List<Integer> list) {
        int[] arr = null;
        if(list != null) {
            arr = new int[list.size()];
            Iterator<Integer> iterator = list.iterator();
            for(int cnt = 0; cnt < arr.length; cnt++) {
                arr[cnt] = iterator.next();
            }
        }        
        return arr;
    }
    
    /**
     * Describes time relative to the current time, with minute resolution and abbreviated
     * wording. baseTime is not used.
     */
    public static String getRelativeTime(long baseTime, long time) {
        long now = System.currentTimeMillis();
        return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();    
    }
    
    /**
     * Sends one "exception" custom event with the caller's message, the exception message (or
     * "null") and CallerRef.get(); exceptions thrown while reporting are logged and not rethrown.
     */
    public static void logException(Exception t, String message) {                
        try {
            Answers.getInstance().logCustom(new CustomEvent("exception")
            .putCustomAttribute("msg", TextUtils.isEmpty(message) ? "<no msg set>" : message)
            .putCustomAttribute("ex_msg", t == null ? "null" : t.getMessage())
            .putCustomAttribute("src_ref", CallerRef.get()));
        }
        catch(Exception e) {
            Logger.warn("reporting exception failed");
        }
    }
}
