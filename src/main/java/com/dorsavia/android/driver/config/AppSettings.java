package com.dorsavia.android.driver.config;

/**
 * App-level settings for branded releases.
 */

public final class AppSettings {
	/**
	 * Both fields are always null, so getOptionalToken and getRegistrationUrl always return null.
	 */
	private static final String optionalToken = null;
	private static final String registrationUrl = null;

	/**
	 * Built-in access key.
	 */

	public static String ACCESS_KEY = "YOUR_ACCESS_KEY";

	/**
	 * Whether phase changes are sent to the API.
	 * 
	 * @return always true
	 */

	public static boolean isApiEnabled() {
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
	 * Whether the account list shows the register button.
	 */

	public static boolean isRegistrationEnabled() {
		return false;
	}

	/**
	 * Test mode flag.
	 */

	public static boolean isTestMode() {
		return false;
	}

	/*
	 * @return registrationUrl
	 */
	public static String getRegistrationUrl() {
		return registrationUrl;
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
