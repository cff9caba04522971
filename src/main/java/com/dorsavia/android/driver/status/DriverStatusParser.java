package com.dorsavia.android.driver.status;

/**
 * Maps driver status strings from the API to integer codes.
 */

public final class DriverStatusParser {

	/**
	 * Reads driver status value string from API and returns a matching integer presentation.
	 * 
	 * @return 1 for none, 2 for joined, 3 for joining, 4 for hunting, 0 otherwise
	 */

	public final static int parseStatus(String string) {
		int result = 0;
		// equals is called on the literal, so a null input returns 0 instead of throwing. Matching
		// is case-sensitive: "None" also gives 0.
		if ("none".equals(string))
			result = 1;
		else if ("joined".equals(string))
			result = 2;
		else if ("joining".equals(string))
			result = 3;
		else if ("hunting".equals(string))
			result = 4;

		return result;
	}

}
