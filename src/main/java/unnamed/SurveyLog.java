package unnamed;

import android.util.Log;

/**
 * A basic logger class to be able to switch on/off the log.
 *
 */
public class SurveyLog {
	/**
	 * Logging is off by default, and every message is dropped unless this is set to ON.
	 */
	public static ToggleState level = ToggleState.OFF;

	public static void debug(final String tag, final String message) {
		if (level == ToggleState.ON) {
			Log.d(tag, message);
		}
	}

	public static void error(final String tag, final String message) {
		if (level == ToggleState.ON) {
			Log.e(tag, message);
		}
	}

	public static void info(final String tag, final String message) {
		if (level == ToggleState.ON) {
			Log.i(tag, message);
		}
	}
}
