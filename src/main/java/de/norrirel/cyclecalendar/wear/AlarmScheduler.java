package de.norrirel.cyclecalendar.wear;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The watch's alarms, as the phone's NotificationScheduler sets them: the daily cervix and
 * temperature reminders (and their ".reminder" an hour later), and the cycle events at the dates of
 * the phone's last stats. Stored times are HHMM as a decimal number (730 is 07:30).
 */
public final class AlarmScheduler {

	private AlarmScheduler() {
	}

	/**
	 * The alarm goes to the watch's NotificationHelper with the extra "type" and no action. The
	 * intent's own URI as its data keeps the types apart.
	 */
	private static PendingIntent createAlarmIntent(Context context, String type) {
		Intent intent = new Intent(context, NotificationHelper.class);
		intent.putExtra("type", type);
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		return PendingIntent.getBroadcast(context, 4711, intent, 0);
	}

	/** Daily alarm for "notification.cervix" or "notification.temperature". */
	public static void schedule(Context context, String key) {
		WearSettings.getPreferences(context);
		int time = "notification.cervix".equals(key) ? WearSettings.cervixTime : WearSettings.temperatureTime;
		String type = key.replace("notification.", "");
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, time / 100);
		calendar.set(Calendar.MINUTE, time % 100);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		if (calendar.before(Calendar.getInstance())) {
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
				createAlarmIntent(context, type));
		calendar.add(Calendar.HOUR_OF_DAY, 1);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
				createAlarmIntent(context, type + ".reminder"));
		Log.d("Alarm", "Enable for " + type + " at " + (time / 100) + ":" + (time % 100));
	}

	public static void cancel(Context context, String key) {
		String type = key.replace("notification.", "");
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(createAlarmIntent(context, type));
		alarmManager.cancel(createAlarmIntent(context, type + ".reminder"));
	}

	/** The cycle alarms (soon and today) for the next fertile, ovulation and menstruation dates. */
	public static void scheduleAll(Context context) {
		SharedPreferences prefs = WearSettings.getPreferences(context);
		int fertile = prefs.getInt("nextFertileDate", 0);
		int ovulation = prefs.getInt("nextOvulationDate", 0);
		int menstruation = prefs.getInt("nextMenstruationDate", 0);

		scheduleEvent(context, "fertile", WearSettings.fertileEnabled, fertile, WearSettings.fertileTime,
				WearSettings.fertileBefore);
		scheduleEvent(context, "ovulation", WearSettings.ovulationEnabled, ovulation, WearSettings.ovulationTime,
				WearSettings.ovulationBefore);
		scheduleEvent(context, "menstruation", WearSettings.menstruationEnabled, menstruation,
				WearSettings.menstruationTime, WearSettings.menstruationBefore);
	}

	private static void scheduleEvent(Context context, String event, boolean enabled, int day, int time, int before) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent today = createAlarmIntent(context, event + ".today");
		PendingIntent soon = createAlarmIntent(context, event + ".soon");
		alarmManager.cancel(today);
		alarmManager.cancel(soon);
		if (!enabled || day == 0) {
			return;
		}
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.setTimeInMillis(TimeUnit.DAYS.toMillis(day));
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH), time / 100,
				time % 100);
		if (!calendar.before(Calendar.getInstance())) {
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), today);
			Log.d("Alarm", "Enable for " + event + ".today on day " + day);
		}
		if (before != 0) {
			calendar.add(Calendar.DAY_OF_YEAR, -before);
			if (!calendar.before(Calendar.getInstance())) {
				alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), soon);
				Log.d("Alarm", "Enable for " + event + ".soon on day " + (day - before));
			}
		}
	}
}
