package com.dorsavia.android.driver.api;

/**
 * Provides access to server API host data.
 * 
 */
public final class ApiHost {

	/**
	 * Provide access to API host.
	 * 
	 * @return API host; never returns null.
	 */
	public static String getHost() {
		// A bare host name with no scheme, port or path; never null.
		return "api.booking.example";
	}

}
