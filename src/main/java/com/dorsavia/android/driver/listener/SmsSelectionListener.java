package com.dorsavia.android.driver.listener;

/**
 * Told which predefined SMS the driver chose.
 */
public interface SmsSelectionListener {

	void onSmsSelected(int entryId);
}
