package de.norrirel.cyclecalendar.wear;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

/**
 * The watch's settings: the reminders and stats the phone sent, kept in private preferences and
 * mirrored in static fields. The fields are loaded from the preferences on first access, so they
 * hold after a reboot before the phone sends anything.
 */
public final class WearSettings {
	public static boolean cervixEnabled;
	public static int cervixTime;
	public static boolean temperatureEnabled;
	public static int temperatureTime;
	public static boolean menstruationEnabled;
	public static int menstruationTime;
	public static int menstruationBefore;
	public static boolean fertileEnabled;
	public static int fertileTime;
	public static int fertileBefore;
	public static boolean ovulationEnabled;
	public static int ovulationTime;
	public static int ovulationBefore;

	/** Set while the phone is not connected; the watch then posts its own reminders. */
	public static boolean phoneDisconnected;
	/** Day (UTC day number) of the last stats update from the phone. */
	public static int lastUpdateDay;
	public static int daysUntilMenstruation;
	public static int daysUntilOvulation;
	public static int daysUntilFertile;

	private static Context appContext;
	private static SharedPreferences preferences;

	private WearSettings() {
	}

	public static synchronized SharedPreferences getPreferences(Context context) {
		if (appContext != context.getApplicationContext()) {
			appContext = context.getApplicationContext();
			preferences = appContext.getSharedPreferences("wear", Context.MODE_PRIVATE);
			load(preferences);
		}
		return preferences;
	}

	private static void load(SharedPreferences p) {
		cervixEnabled = p.getBoolean("notification.cervix.enabled", false);
		cervixTime = p.getInt("notification.cervix.time", 0);
		temperatureEnabled = p.getBoolean("notification.temperature.enabled", false);
		temperatureTime = p.getInt("notification.temperature.time", 0);
		menstruationEnabled = p.getBoolean("notification.menstruation.enabled", false);
		menstruationTime = p.getInt("notification.menstruation.time", 0);
		menstruationBefore = p.getInt("notification.menstruation.before", 0);
		fertileEnabled = p.getBoolean("notification.fertile.enabled", false);
		fertileTime = p.getInt("notification.fertile.time", 0);
		fertileBefore = p.getInt("notification.fertile.before", 0);
		ovulationEnabled = p.getBoolean("notification.ovulation.enabled", false);
		ovulationTime = p.getInt("notification.ovulation.time", 0);
		ovulationBefore = p.getInt("notification.ovulation.before", 0);
		lastUpdateDay = p.getInt("lastUpdateDay", 0);
		updateDaysUntil(p, today());
	}

	/** Whole days since the Unix epoch in UTC, the day numbers the phone sends. */
	static int today() {
		return (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
	}

	static void updateDaysUntil(SharedPreferences p, int today) {
		daysUntilMenstruation = p.getInt("nextMenstruationDate", today) - today;
		daysUntilOvulation = p.getInt("nextOvulationDate", today) - today;
		daysUntilFertile = p.getInt("nextFertileDate", today) - today;
	}
}
