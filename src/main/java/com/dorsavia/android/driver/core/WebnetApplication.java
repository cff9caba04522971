package com.dorsavia.android.driver.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.squareup.leakcanary.RefWatcher;

import logging.Logger;

/**
 * The application: one instance per process, the app's context for every part that has none.
 */
public class WebnetApplication extends Application {

	static WebnetApplication instance;

	public static SharedPreferences preferences;

	public static NetworkInfo activeNetworkInfo;

	public static Boolean connected = Boolean.FALSE;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
	}

	public static WebnetApplication getInstance() {
		return instance;
	}

	public static WebnetApplication getContext() {
		return instance;
	}

	public static WebnetApplication getAppContext() {
		return instance;
	}

	public static PackageInfo getPackageInfo() {
		try {
			return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("own package not found", e);
			return new PackageInfo();
		}
	}

	public static int getAppVersion() {
		return getPackageInfo().versionCode;
	}

	public static String getVersionString() {
		return getPackageInfo().versionName;
	}

	/** Leak watching is off in this build. */
	public static RefWatcher getRefWatcher(Context context) {
		return RefWatcher.DISABLED;
	}
}
