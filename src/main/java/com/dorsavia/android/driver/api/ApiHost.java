package com.dorsavia.android.driver.api;

import android.content.Context;
import android.preference.PreferenceManager;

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

	/**
	 * Base url of the API, the default-preferences setting "apiBaseUrl" (beside the location
	 * upload's "defaultUploadWebsite"); "https://" + host when unset.
	 *
	 * @return API base url without a trailing slash
	 */
	public static String getBaseUrl(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("apiBaseUrl", "https://" + getHost());
	}

}
