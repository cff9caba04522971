package com.dorsavia.android.driver;

import static org.junit.Assert.*;

import android.text.format.DateUtils;

import com.cylavik.util.AppUtils;
import com.cylavik.util.JsonUtils;
import com.cylavik.widget.TimeoutButton;

import mx.com.taxiseguro.android.driver.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

  @Test public void missingKeysGiveTheFallbacks() throws Exception {
    JSONObject json = new JSONObject("{pk:'b1', km:'3.5', passenger:{}}");
    assertEquals("none", JsonUtils.optString(json, "name", "none"));
    assertEquals(Integer.valueOf(-1), JsonUtils.optInt(json, "year", -1));
    assertEquals(3.5, JsonUtils.optDouble(json, "km", 0.0), 0);
    assertEquals(0, JsonUtils.getJSONArray(json, "extras").length());
  }

  @Test public void timeSpansKeepEveryUnit() {
    long day = DateUtils.DAY_IN_MILLIS;
    assertEquals("1m1w3d", AppUtils.formatTimeSpan(new Date(0), new Date(40 * day)));
    assertEquals("1w2d5h", AppUtils.formatTimeSpan(new Date(0), new Date(9 * day + 5 * DateUtils.HOUR_IN_MILLIS)));
    assertEquals("-2d3h", AppUtils.formatTimeSpan(new Date(2 * day + 3 * DateUtils.HOUR_IN_MILLIS), new Date(0)));
  }

  @Test public void timeoutButtonReadsItsAttributes() {
    TimeoutButton button = new TimeoutButton(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
        .addAttribute(R.attr.mainLabelText, "%s s").addAttribute(R.attr.maxValue, "60")
        .addAttribute(R.attr.value, "30").build());
    assertEquals("%s s", button.getMainLabelText());
    assertEquals(60, button.getMaxValue());
    assertEquals(30, button.getValue());
  }
}
