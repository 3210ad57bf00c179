package de.norrirel.cyclecalendar.wear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the watch's notification receiver: what follows new stats or reminders from the phone.
 */
public abstract class ReminderReceiverBase extends BroadcastReceiver {

	public static final String ACTION_LATER = "de.norrirel.SNOOZE";

	/**
	 * The phone sent new stats: they are today's, the day counts follow from them, and the cycle
	 * alarms are set again.
	 */
	public static void onStatsUpdated(Context context) {
		SharedPreferences prefs = WearSettings.getPreferences(context);
		int today = WearSettings.today();
		WearSettings.lastUpdateDay = today;
		prefs.edit().putInt("lastUpdateDay", today).apply();
		WearSettings.updateDaysUntil(prefs, today);
		AlarmScheduler.scheduleAll(context);
	}

	/** The phone sent new reminder settings: the daily and the cycle alarms are set again. */
	public static void onRemindersUpdated(Context context) {
		WearSettings.getPreferences(context);
		if (WearSettings.cervixEnabled) {
			AlarmScheduler.schedule(context, "notification.cervix");
		} else {
			AlarmScheduler.cancel(context, "notification.cervix");
		}
		if (WearSettings.temperatureEnabled) {
			AlarmScheduler.schedule(context, "notification.temperature");
		} else {
			AlarmScheduler.cancel(context, "notification.temperature");
		}
		AlarmScheduler.scheduleAll(context);
	}
}
