/*
 * Builds and shows a non-cancelable alert dialog, or returns null without showing anything when
 * ActivityGuard says the activity cannot show it.
 */
package common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import util.ActivityGuard;

/**
 * Shows an alert dialog with up to three buttons; a button whose text is null is left out.
 */
public final class DialogHelper {

	private DialogHelper() {
	}

	public static AlertDialog showDialog(Activity activity, String title, String message, int iconRes,
			String positiveText, DialogInterface.OnClickListener positiveListener,
			String neutralText, DialogInterface.OnClickListener neutralListener,
			String negativeText, DialogInterface.OnClickListener negativeListener) {
		// This check comes first, so a finishing or destroyed activity never gets a dialog built
		// or shown, and callers must handle the null return.
		if (!ActivityGuard.canShow(activity)) {
			return null;
		}
		// Back presses and outside taps do not dismiss the dialog, so a button is the only way
		// out; with all three texts null it has no button at all.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setIcon(iconRes)
				.setCancelable(false);
		if (positiveText != null) {
			builder.setPositiveButton(positiveText, positiveListener);
		}
		if (neutralText != null) {
			builder.setNeutralButton(neutralText, neutralListener);
		}
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, negativeListener);
		}
		return builder.show();
	}
}
