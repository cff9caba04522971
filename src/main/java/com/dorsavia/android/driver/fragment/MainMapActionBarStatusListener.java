package com.dorsavia.android.driver.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import logging.Logger;

import com.dorsavia.android.driver.listener.StateListener;

import mx.com.taxiseguro.android.driver.R;

/**
 * MainMapActionbarFragment State Listener
 *
 */
class MainMapActionBarStatusListener implements StateListener
{
	final MainMapActionBarFragment fragment;

	MainMapActionBarStatusListener(MainMapActionBarFragment parent) {
		fragment = parent;
	}
	
	@Override
	public void onStateChanged(int status, boolean isNew) {
	
		// Every branch, including default, sets all three values, so they are always assigned
		// below.
		int image, text, textColor;
		
		switch (status) {
		case 1:
			
			image = R.drawable.driver_status_icon_available_normal;
			text = R.string.driver_status_available;
			textColor = R.color.buttonGreenDark;
			break;

		case 2:
			
			image = R.drawable.driver_status_icon_on_a_break_normal;
			text = R.string.driver_status_on_a_break;
			textColor = R.color.buttonOrangeDark;
			break;

		case 3:

			image = R.drawable.driver_status_icon_end_of_shift_normal;
			text = R.string.driver_status_going_home;
			textColor = R.color.buttonBlueDark;
			break;
			
		case 4:
			
			image = R.drawable.driver_status_icon_flag_down_normal;
			text = R.string.driver_status_flag_down;
			textColor = R.color.buttonRedDark;
			break;
		
		// For an unknown status, the launcher icon, generic text and red colour are shown.
		// isNew is only logged here, under the label "success".
		default:

			Logger.error("[MAIN MAP ACTION BAR FRAGMENT] Unknown driver "
					+ "state: " + status + ", success = "
					+ isNew);

			image = R.drawable.ic_launcher;
			text = R.string.generic_unknown;
			textColor = R.color.buttonRedDark;
			break;
		}

		// getView() is null once the view is gone, and findViewById() is null if the layout lacks
		// an id. Both end in the caught NullPointerException, which is logged rather than thrown.
		try {
			// get main components of the entire layout
			ImageView buttonStatus = (ImageView) fragment.getView().findViewById(
					R.id.button_status);
			TextView status_text = (TextView) fragment.getView().findViewById(
					R.id.status);

			// set the image, text and color of the status
			buttonStatus.setImageResource(image);
			status_text.setText(text);
			status_text.setTextColor(fragment.getResources().getColor(textColor));
		} catch (NullPointerException nd) {
			Logger.error(
					"[MAIN MAP ACTION BAR FRAGMENT] Error ressources not found ",
					nd);
		}
	}
}
