/*
 * Reads typed values from org.json objects without letting lookup errors reach the caller. Each
 * opt method returns its fallback when the object is null, the key is missing or null, or the
 * value can't be read as the requested type. The get-style wrappers fix that fallback to null, 0.0
 * or a fresh empty array. Boolean, int and double failures are logged, while string, object and
 * array failures are silent.
 */
package com.cylavik.util;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

  /**
   * Returns the boolean value for name, or fallback if json is null, the value is missing or null,
   * or it can't be read as a boolean.
   */
  public static Boolean optBoolean(JSONObject json, String name, Boolean fallback) {
    Boolean result = fallback;
    if (json != null) {
      if (!json.isNull(name)) {
        try {
          result = json.getBoolean(name);
        } catch (Exception e) {
          Logger.error("[JSON TOOLS] error during getBoolean ", e);
        }
      }
    }
    return result;
  }

  public static String getString(JSONObject json, String name) {
    return optString(json, name, null);
  }
  public static String optString(JSONObject json, String name, String fallback) {
    String result;
    try {
      // A null json makes isNull throw, and the catch turns that into the fallback too.
      result = json.isNull(name) ? fallback : json.getString(name);
    } catch (Exception e) {
      result = fallback;
    }
    return result;
  }
  public static String getNonEmptyString(JSONObject json, String name) {
    String text = optString(json,name,null);
    // Only an empty string maps to null: a missing key already yields null and any other text
    // passes through, so "" becomes null while " " is kept.
    return text == null || text.length() != 0 ? text : null;
  }

  public static Integer optInt(JSONObject json, String name, Integer fallback) {
    Integer result = fallback;
    if (json != null) {
      if (!json.isNull(name)) {
        try {
          result = json.getInt(name);
        } catch (Exception e) {
          Logger.error("[JSON TOOLS] error during getInt ", e);
        }
      }
    }
    return result;
  }

  public static Double getDoubleOrZero(JSONObject json, String name) {
    return optDouble(json,name,0.0);
  }
  public static Double optDouble(JSONObject json, String name, Double fallback) {
    Double result = fallback;
    if (json != null) {
      if (!json.isNull(name)) {
        try {
          result = json.getDouble(name);
        } catch (Exception e) {
          // Attempting to convert this value to a double
          try {
            String value = json.getString(name);
            result = Double.parseDouble(value);
          } catch (JSONException | NumberFormatException e1) {
            Logger.error("[JSON TOOLS] error trying to get double by converting from a string", e1);
          }
          // This is logged even when the string conversion above succeeded.
          Logger.error("[JSON TOOLS] error trying to get double directly", e);
        }
      }
    }
    return result;
  }

  public static JSONObject getJSONObject(JSONObject json, String name) {
    return optJSONObject(json,name,null);
  }
  public static JSONObject optJSONObject(JSONObject json, String name, JSONObject fallback) {
    JSONObject result = fallback;
    if (json != null) {
      try {
        // Unlike the other readers, this skips the isNull check, so a missing, null or non-object
        // value throws and leaves the fallback.
        result = json.getJSONObject(name);
      } catch (Exception e) {
      }
    }
    return result;
  }

  public static JSONArray getJSONArray(JSONObject json, String name) {
    // A new empty array is made on each call, so callers can iterate the result without a null
    // check.
    return optJSONArray(json, name, new JSONArray());
  }
  public static JSONArray optJSONArray(JSONObject json, String name, JSONArray fallback) {
    JSONArray result = fallback;
    if (json != null) {
      try {
        result = json.getJSONArray(name);
      } catch (Exception e) {
      }
    }
    return result;
  }

}
