/*
 * Starts activities of this app by explicit component, built from the context's package name and
 * the target class name. redirect and redirectWithIntent both go through launchIntent, while
 * redirectForResult repeats the same context check itself and adds a request code. Both start
 * paths add FLAG_ACTIVITY_NEW_TASK for an Application context and warn about any context that is
 * neither an Application nor an Activity. They also catch every exception, so a failed start is
 * only logged.
 */
package com.cylavik.util;

import logging.Logger;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

public final class ActivityRedirector {

  public static void redirect(Context context, Class<? extends Activity> activityClass) {
    Intent intent = new Intent();
    redirectWithIntent(context, activityClass, intent);
  }
  
  public static void redirectWithIntent(Context context, Class<? extends Activity> activityClass, Intent intent) {
    String activityClassName = activityClass.getName();
    String packageName = context.getPackageName();
    // Setting the component makes the intent explicit and replaces any component the caller set.
    intent.setComponent(new ComponentName(packageName, activityClassName));
    launchIntent(context, intent);
  }
  
  public static void launchIntent(Context context, Intent intent) {
    try {
      if (context instanceof Application) {
        // An Application context has no task of its own, so starting an activity from it needs a
        // new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      } else if (context instanceof FragmentActivity || context instanceof Activity) {
        // NOOP
      } else {
        Logger.warn("[REDIRECTOR] Hm, perhaps using wrong context! Needs Activity based, got: " + context);
      }
      // This is reached for every context type, including the warned one, and any failure here
      // falls into the catch.
      context.startActivity(intent);
    } catch (Exception e) {
      Logger.error("[REDIRECTOR] Could not start " + intent, e);
    }
  }
  
  public static void redirectForResult(Context context, Class<? extends Activity> activityClass, int requestCode, Intent intent) {
    // The request code is also copied into the extras under request_code, so the started activity
    // can read it even when it was started without a result.
    intent.putExtra("request_code", requestCode);
    String packageName = context.getPackageName();
    intent.setComponent(new ComponentName(packageName, activityClass.getName()));
    try {
      if (context instanceof Application) {
        Logger.log("[REDIRECTOR] Application context. Adding FLAG_ACTIVITY_NEW_TASK");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      } else if (context instanceof FragmentActivity || context instanceof Activity) {
        //NOOP
      } else {
        Logger.warn("[REDIRECTOR] Hm, perhaps using wrong context! Needs Activity based, got: " + context);
      }     
      if (context instanceof Activity) {
        ((Activity) context).startActivityForResult(intent, requestCode);
      } else {
        // A non-Activity context can't receive a result, so this falls back to a plain start and
        // no onActivityResult will follow.
        context.startActivity(intent);
      }
    } catch (Exception e) {
      Logger.error("[REDIRECTOR] Could not start " + intent, e);
    }
  }
  
}
