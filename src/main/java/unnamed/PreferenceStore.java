/*
 * Static wrapper around one private SharedPreferences file used as the library's key-value store.
 * Each write is committed synchronously, and reads return "", 0 or false for missing keys.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Easy handling to store and retrieve any data for/in the session.
 *
 */
public class PreferenceStore {

	/**
	 * Opened from the first Context passed in and reused for all later calls, whatever Context
	 * they pass.
	 */
	private static SharedPreferences prefs;

	private static void ensurePrefs(final Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("EXAMPLESURVEY_DATA", Context.MODE_PRIVATE);
		}
	}

	public static void putString(final Context context, String key, String value) {
		ensurePrefs(context);
		prefs.edit().putString(key, value).commit();
	}

	public static void putLong(final Context context, String key, long value) {
		ensurePrefs(context);
		prefs.edit().putLong(key, value).commit();
	}

	public static void putBoolean(final Context context, String key, boolean value) {
		ensurePrefs(context);
		prefs.edit().putBoolean(key, value).commit();
	}

	public static String getString(final Context context, String key) {
		ensurePrefs(context);
		return prefs.getString(key, "");
	}

	public static long getLong(final Context context, String key) {
		ensurePrefs(context);
		return prefs.getLong(key, 0);
	}

	public static boolean getBoolean(final Context context, String key) {
		ensurePrefs(context);
		return prefs.getBoolean(key, false);
	}

	/**
	 * Removes only these three keys; other entries such as participantIdentifier and doNotAskUntil
	 * stay in place.
	 */
	public static void clearSession(final Context context) {
		ensurePrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("appIdentifier");
		editor.remove("sampleIdentifier");
		editor.remove("participant");
		editor.commit();
	}
}
