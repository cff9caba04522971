package com.dorsavia.android.driver.config;

/**
 * App-level settings for branded releases.
 */

public final class AppSettings {
	/**
	 * Both fields are always null, so getOptionalToken and getOptionalNote always return null.
	 */
	private static final String optionalToken = null;
	private static final String optionalNote = null;

	/**
	 * Built-in access key.
	 */

	public static String ACCESS_KEY = "YOUR_ACCESS_KEY";

	/**
	 * Simple feature switch.
	 * 
	 * @return always true
	 */

	public static boolean isEnabled() {
		// Constant result, so callers' disabled branches never run.
		return true;
	}

	/**
	 * @return the optional token, null when not set
	 */

	public static String getOptionalToken() {
		return optionalToken;
	}

	/**
	 * Extra logging flag.
	 */

	public static boolean isVerbose() {
		return false;
	}

	/**
	 * Test mode flag.
	 */

	public static boolean isTestMode() {
		return false;
	}

	/*
	 * @return optionalNote
	 */
	public static String getOptionalNote() {
		return optionalNote;
	}

	/**
	 * Return support email for this specific client
	 * 
	 * @return the support email address
	 */

	public static String getSupportEmail() {
		return "info@driver-app.example";
	}

	/**
	 * Always null; unboxing it to an int would throw NullPointerException.
	 */
	public static final Integer placeholderId = null;
}
