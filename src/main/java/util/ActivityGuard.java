package util;

import android.app.Activity;

/**
 * Tells whether an activity can still show a dialog.
 */
public final class ActivityGuard {

	private ActivityGuard() {
	}

	/** True while the activity is neither finishing nor destroyed. */
	public static boolean canShow(Activity activity) {
		return activity != null && !activity.isFinishing() && !activity.isDestroyed();
	}
}
