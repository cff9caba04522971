/*
 * Shows custom-layout toasts through the application instance, so callers need no Context. The
 * error and ok helpers resolve string resources and then pick a layout and duration. Errors use
 * toast_error for a long toast, and confirmations use toast_ok for a short one. showToast inflates
 * the layout, writes the text into its toast_body view and shows it.
 */
package com.cylavik.util;

import logging.Logger;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsavia.android.driver.core.WebnetApplication;

import mx.com.taxiseguro.android.driver.R;

public final class ToastUtils {

  /**
   * Shows a toast built from the given layout.
   *
   * @param text
   *            String in the body of the Toast that will be displayed.
   */
  public static void showToast(String text, int duration, int layout) {
    WebnetApplication context = WebnetApplication.getInstance();
    LayoutInflater inflater = LayoutInflater.from(context);
    // The layout is inflated with no parent because the toast holds the view.
    View toastLayout = inflater.inflate(layout, null);
    TextView toastText = (TextView) toastLayout.findViewById(R.id.toast_body);
    if (toastText != null) {
      toastText.setText(text);
    } else {
      Logger.warn("[TOAST TOOLS] Failed to find toast_body!");
    }
    Toast toast = new Toast(context);
    toast.setDuration(duration); // 0 == LENGTH_SHORT, 1 == LENGTH_LONG
    toast.setView(toastLayout);
    toast.show();
  }

  public static void showErrorRes(int textId) {
    showError(WebnetApplication.getInstance().getResources().getString(textId));
  }

  public static void showError(String text) {
    showToast(text, Toast.LENGTH_LONG, R.layout.toast_error);
  }

  public static void showOkRes(int textId) {
    showOk(WebnetApplication.getInstance().getResources().getString(textId));
  }

  public static void showOk(String text) {
    showToast(text, Toast.LENGTH_SHORT, R.layout.toast_ok);
  }

}
