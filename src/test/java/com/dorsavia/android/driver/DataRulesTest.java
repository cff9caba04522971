/*
 * Checks helper rules on their own, outside any booking flow: JSON reads with fallbacks, time-span
 * formatting, the TimeoutButton's attributes and countdown, access-token encoding in a request
 * URL, and starting a screen for a result from either an application or an activity.
 */
package com.dorsavia.android.driver;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.format.DateUtils;

import com.cylavik.util.ActivityRedirector;

import com.cylavik.util.AppUtils;
import com.cylavik.util.JsonUtils;
import com.cylavik.widget.TimeoutButton;
import com.dorsavia.android.driver.api.ApiRequest;

import mx.com.taxiseguro.android.driver.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

  @Test public void missingKeysGiveTheFallbacks() throws Exception {
    // km is stored as a string, yet optDouble reads it as 3.5; missing keys give the fallback, and
    // a missing array comes back empty.
    JSONObject json = new JSONObject("{pk:'b1', km:'3.5', passenger:{}}");
    assertEquals("none", JsonUtils.optString(json, "name", "none"));
    assertEquals(Integer.valueOf(-1), JsonUtils.optInt(json, "year", -1));
    assertEquals(3.5, JsonUtils.optDouble(json, "km", 0.0), 0);
    assertEquals(0, JsonUtils.getJSONArray(json, "extras").length());
  }

  @Test public void timeSpansKeepEveryUnit() {
    long day = DateUtils.DAY_IN_MILLIS;
    // Each expected string lists its units from the largest down, and a start later than the end
    // gives a leading minus.
    assertEquals("1m1w3d", AppUtils.formatTimeSpan(new Date(0), new Date(40 * day)));
    assertEquals("1w2d5h", AppUtils.formatTimeSpan(new Date(0), new Date(9 * day + 5 * DateUtils.HOUR_IN_MILLIS)));
    assertEquals("6m6d", AppUtils.formatTimeSpan(new Date(0), new Date(200 * day)));
    assertEquals("-2d3h", AppUtils.formatTimeSpan(new Date(2 * day + 3 * DateUtils.HOUR_IN_MILLIS), new Date(0)));
  }

  @Test public void timeoutButtonReadsItsAttributes() {
    TimeoutButton button = new TimeoutButton(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
        .addAttribute(R.attr.mainLabelText, "%s s").addAttribute(R.attr.maxValue, "60")
        .addAttribute(R.attr.value, "30").addAttribute(R.attr.topLabelText, "Accept").build());
    // The button is drawn once on a 100 by 100 bitmap before its attributes are read back.
    button.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    assertEquals("Accept", button.getTopLabelText());
    assertEquals("%s s", button.getMainLabelText());
    assertEquals(60, button.getMaxValue());
    assertEquals(30, button.getValue());
  }

  @Test public void timeoutButtonMadeInCodeCountsDown() {
    TimeoutButton button = new TimeoutButton(RuntimeEnvironment.getApplication());
    button.setValue(2);
    button.start();
    // Two idled seconds take the value from 2 down to 0.
    shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    assertEquals(0, button.getValue());
  }

  @Test public void theTokenIsEncodedOnce() {
    // +, / and = are percent-encoded once as %2B, %2F and %3D, not encoded a second time.
    assertEquals("http://h/x?access_token=a%2Bb%2Fc%3D", new ApiRequest("http://h/x", "a+b/c=").encodeParams().getUrl());
  }

  @Test public void redirectForResultStartsTheScreenFromAnyContext() {
    // From the application context the screen gets a plain start; from an activity it is started
    // for a result and keeps request code 7.
    ActivityRedirector.redirectForResult(RuntimeEnvironment.getApplication(), DetailViewerActivity.class, 7, new Intent());
    assertEquals(DetailViewerActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
    ActivityRedirector.redirectForResult(plain, DetailViewerActivity.class, 7, new Intent());
    assertEquals(7, shadowOf(plain).getNextStartedActivityForResult().requestCode);
  }
}
