package com.dorsavia.android.driver.status;

public final class BookingPhases {
	public static final int[] activePhases = { 20, 30, 40, 45, 50, 55, 60 };
	public static final int[] cancelledPhases = { 70, 80 };
	public static final int[] completedPhases = { 100, 81, 110, 55 };

	/**
	 * Compares only against activePhases; cancelledPhases and completedPhases are never consulted.
	 * The loop scans every entry even after a match.
	 */
	public static boolean isActivePhase(int value) {
		boolean result = false;
		for (int i : BookingPhases.activePhases) {
			if (i == value) {
				result = true;
			}
		}
		return result;
	}
}
