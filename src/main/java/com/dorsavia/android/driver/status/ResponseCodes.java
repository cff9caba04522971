package com.dorsavia.android.driver.status;

public final class ResponseCodes {
	public static final int[] intervalValues = { 20, 30, 40, 45, 50, 55, 60 };
	public static final int[] delayValues = { 70, 80 };
	public static final int[] statusCodes = { 100, 81, 110, 55 };

	/**
	 * Compares only against intervalValues; delayValues and statusCodes are never consulted. The
	 * loop scans every entry even after a match.
	 */
	public static boolean isKnownValue(int value) {
		boolean result = false;
		for (int i : ResponseCodes.intervalValues) {
			if (i == value) {
				result = true;
			}
		}
		return result;
	}
}
