package logging;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * The app's one logger: static calls that write to logcat under one tag.
 */
public final class Logger {

	private static final String TAG = "Driver";

	/** When true, the callers add their verbose traces. */
	public static boolean debug = false;

	private Logger() {
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void debug(String msg, Throwable t) {
		Log.d(TAG, msg, t);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void info(String msg, Throwable t) {
		Log.i(TAG, msg, t);
	}

	public static void warn(String msg) {
		Log.w(TAG, msg);
	}

	public static void warning(String msg) {
		Log.w(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}

	public static void error(String msg, Throwable t) {
		Log.e(TAG, msg, t);
	}

	public static void log(String msg) {
		Log.i(TAG, msg);
	}

	public static void log(String msg, Throwable t) {
		Log.i(TAG, msg, t);
	}

	public static void logException(String msg, Throwable t) {
		Log.e(TAG, msg, t);
	}

	public static void logIntent(Intent intent) {
		Log.d(TAG, "intent: " + intent);
	}

	/** Logs the intent with each of its extras. */
	public static void dumpIntent(Intent intent) {
		logIntent(intent);
		Bundle extras = intent == null ? null : intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				Log.d(TAG, "  " + key + "=" + extras.get(key));
			}
		}
	}
}
