/*
 * Keeps AlarmManager reminders in step with the notification preferences. As a preference listener
 * it enables the time and lead-day preferences that belong to each switch, and it reschedules or
 * cancels alarms when a switch, time or lead-day value changes. Static methods let other code
 * schedule enabled alarms, snooze, and cancel by name. Fertile and menstruation alarms repeat once
 * per average cycle, anchored on the current cycle start, while other keys such as cervix and
 * temperature repeat daily with a reminder one hour later. Every alarm is a broadcast to
 * NotificationHelper told apart by its type.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.preference.Preference;
import android.util.Log;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.NotificationHelper;
import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.views.NumericUnitPickerPreference;
import de.norrirel.cyclecalendar.views.TimePreference;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class NotificationScheduler implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final Context context;
    private final Preference cervixTimePref;
    private final Preference fertileTimePref;
    private final Preference fertileBeforePref;
    private final Preference ovulationBeforePref;
    private final Preference menstruationTimePref;
    /**
     * Cast at construction, so a preference of another type under this key throws
     * ClassCastException here.
     */
    private final NumericUnitPickerPreference menstruationBeforePref;
    private final Preference temperatureTimePref;

    public NotificationScheduler(PreferenceLookupSecondary lookup) {
        this.temperatureTimePref = lookup.findPreference("notification.temperature.time");
        this.cervixTimePref = lookup.findPreference("notification.cervix.time");
        this.menstruationTimePref = lookup.findPreference("notification.menstruation.time");
        this.menstruationBeforePref = (NumericUnitPickerPreference) lookup.findPreference("notification.menstruation.before");
        this.fertileTimePref = lookup.findPreference("notification.fertile.time");
        this.fertileBeforePref = lookup.findPreference("notification.fertile.before");
        this.ovulationBeforePref = lookup.findPreference("notification.ovulation.before");
        // The context comes from the cervix time preference, so that preference must be found.
        this.context = this.cervixTimePref.getContext();
    }

    public void enablePreferences() {
        // Each time and lead-day preference follows its switch, off when the switch is unset; the
        // listener is registered only after this sync. Call disablePreferences to stop receiving
        // changes.
        SharedPreferences sharedPreferences = this.temperatureTimePref.getSharedPreferences();
        this.temperatureTimePref.setEnabled(sharedPreferences.getBoolean("notification.temperature", false));
        this.cervixTimePref.setEnabled(sharedPreferences.getBoolean("notification.cervix", false));
        this.menstruationTimePref.setEnabled(sharedPreferences.getBoolean("notification.menstruation", false));
        // The menstruation switch controls two preferences and the fertile switch three, including
        // ovulation.before.
        this.menstruationBeforePref.setEnabled(sharedPreferences.getBoolean("notification.menstruation", false));
        this.fertileTimePref.setEnabled(sharedPreferences.getBoolean("notification.fertile", false));
        this.fertileBeforePref.setEnabled(sharedPreferences.getBoolean("notification.fertile", false));
        this.ovulationBeforePref.setEnabled(sharedPreferences.getBoolean("notification.fertile", false));
        this.cervixTimePref.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    public void disablePreferences() {
        this.cervixTimePref.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (key.startsWith("notification.")) {
            // Time and lead-day keys map back to their switch key, which is then rescheduled, e.g.
            // notification.cervix.time becomes notification.cervix and
            // notification.menstruation.before becomes notification.menstruation.
            if (key.endsWith(".time") || key.endsWith(".before") || key.endsWith(".holddown")) {
                // A hold-down day is read by the reminder settings and moves no alarm.
                if (key.endsWith(".holddown"))
                    return;
                // ovulation.before has no switch of its own; its alarm is set by the fertile
                // scheduling, so it maps to notification.fertile.
                if ("notification.ovulation.before".equals(key)) {
                    key = "notification.fertile";
                } else {
                    key = key.replace(".time", "").replace(".before", "");
                }
                scheduleAlarm(this.context, key);
                return;
            }
            boolean enabled;
            try {
                // Any other notification. key is taken as a switch; a non-boolean value under it
                // throws ClassCastException, rethrown with the key in the message.
                enabled = preferences.getBoolean(key, false);
            } catch (ClassCastException exception) {
                throw new RuntimeException("using key " + key, exception);
            }
            if ("notification.temperature".equals(key)) {
                this.temperatureTimePref.setEnabled(enabled);
            } else if ("notification.cervix".equals(key)) {
                this.cervixTimePref.setEnabled(enabled);
            } else if ("notification.menstruation".equals(key)) {
                this.menstruationTimePref.setEnabled(enabled);
                this.menstruationBeforePref.setEnabled(preferences.getBoolean(key, false));
            } else if ("notification.fertile".equals(key)) {
                this.fertileTimePref.setEnabled(enabled);
                this.fertileBeforePref.setEnabled(enabled);
                this.ovulationBeforePref.setEnabled(enabled);
            }
            // Turning a switch on schedules its alarms and tracks an activate event; turning it
            // off cancels them. substring(13) drops the 13-character "notification." prefix, e.g.
            // notification.fertile gives fertile.
            if (enabled) {
                scheduleAlarm(this.context, key);
                Tracker.trackEvent(TrackingEvent.pushActivate(key.substring(13)));
                return;
            }
            // With one switch key, refreshAlarms cancels every alarm that switch schedules.
            refreshAlarm(key);
            Tracker.trackEvent(TrackingEvent.pushDeactivate(key.substring(13)));
        }
    }

    /**
     * Builds the broadcast for one alarm type; the type extra drops the prefix, e.g.
     * notification.cervix.reminder gives cervix.reminder.
     */
    private static PendingIntent createAlarmIntent(Context context, String type) {
        Intent intent = new Intent(context, NotificationHelper.class);
        intent.putExtra("alarm.type", type.replace("notification.", ""));
        // PendingIntent matching ignores extras but compares data, so putting the intent's own
        // URI, which includes the type extra, in the data gives each type its own PendingIntent
        // despite the shared request code 4711. A cancel with the same type therefore matches the
        // alarm set earlier.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getBroadcast(context, 4711, intent, 0);
    }

    public static void scheduleEnabledAlarms(Context context) {
        SharedPreferences preferences = NorriRelApplication.getPreferences();
        Resources resources = context.getResources();
        // Only fertile and menstruation alarms are scheduled here, each when its switch is on; an
        // unset switch falls back to the resource default.
        if (preferences.getBoolean("notification.fertile", resources.getBoolean(R.bool.pref_default_notification_fertile))) {
            scheduleAlarm(context, "notification.fertile");
        }
        if (preferences.getBoolean("notification.menstruation", resources.getBoolean(R.bool.pref_default_notification_menstruation))) {
            scheduleAlarm(context, "notification.menstruation");
        }
    }

    public static void scheduleAlarm(Context context, String key) {
        // Each of the four known keys has a default time from string resources; any other key has
        // none and is dropped with a logged error unless a "<key>.time" preference exists.
        String defaultTime = null;
        if ("notification.cervix".equals(key)) {
            defaultTime = context.getResources().getString(R.string.pref_default_notification_cervix);
        } else if ("notification.temperature".equals(key)) {
            defaultTime = context.getResources().getString(R.string.pref_default_notification_temperature);
        } else if ("notification.fertile".equals(key)) {
            defaultTime = context.getResources().getString(R.string.pref_default_notification_fertile);
        } else if ("notification.menstruation".equals(key)) {
            defaultTime = context.getResources().getString(R.string.pref_default_notification_menstruation);
        }
        // The stored time wins over the default, e.g. notification.cervix reads
        // notification.cervix.time.
        String time = NorriRelApplication.getPreferences().getString(key + ".time", defaultTime);
        if (time == null) {
            Log.e("Alarm", "Failed to get time for " + key, new LimitedStackTraceException(2));
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = GregorianCalendar.getInstance();
        // Fertile and menstruation alarms are tied to the cycle, not to every day.
        if ("notification.fertile".equals(key)) {
            scheduleFertileAlarms(context, alarmManager, calendar, time);
        } else if ("notification.menstruation".equals(key)) {
            scheduleMenstruationAlarms(context, alarmManager, calendar, time);
        } else {
            // Daily types fire today at the chosen time with seconds and milliseconds zeroed, or
            // tomorrow if that moment has passed.
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, TimePreference.parseHour(time));
            calendar.set(Calendar.MINUTE, TimePreference.parseMinute(time));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            if (calendar.before(GregorianCalendar.getInstance())) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            String type = key.replace("notification.", "");
            // Both alarms of the type are cancelled before the new pair is set.
            alarmManager.cancel(createAlarmIntent(context, type));
            alarmManager.cancel(createAlarmIntent(context, type + ".reminder"));
            // RTC alarms do not wake the device; they go off when it next wakes.
            alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, createAlarmIntent(context, type));
            // Locale.GERMANY only shapes the log text.
            DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.GERMANY);
            Log.d("Alarm", "Enable for " + type + " at " + dateFormat.format(calendar.getTimeInMillis()));
            // The reminder repeats daily one hour after the main alarm, e.g. 08:00 gives 09:00.
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, createAlarmIntent(context, type + ".reminder"));
            Log.d("Alarm", "Enable for " + type + ".reminder at " + dateFormat.format(calendar.getTimeInMillis()));
        }
    }

    /**
     * One-shot alarm one hour after snoozeTime, given in wall-clock milliseconds.
     */
    public static void scheduleSnoozeAlarm(Context context, long snoozeTime, String type) {
        // e.g. a snoozeTime of 08:00 sets the alarm for 09:00; the log uses the default locale's
        // format.
        snoozeTime += AlarmManager.INTERVAL_HOUR;
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, snoozeTime, createAlarmIntent(context, type));
        Log.d("Alarm", "Enable for " + type + " at " + SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(snoozeTime));
    }

    /**
     * Sets the calendar to local midnight of the given day number, which counts UTC dates.
     */
    private static void setToLocalMidnight(Calendar calendar, int day) {
        long utcMidnight = TimeUnit.DAYS.toMillis(day);
        // Subtracting the zone offset at UTC midnight gives local midnight of the same calendar
        // date, e.g. day 1 in a UTC+1 zone gives 86,400,000 − 3,600,000 = 82,800,000 ms.
        calendar.setTimeInMillis(utcMidnight - calendar.getTimeZone().getOffset(utcMidnight));
    }

    private static void scheduleFertileAlarms(Context context, AlarmManager alarmManager, Calendar calendar, String time) {
        // All five fertile-related alarms are cancelled first, so a lead-day value of 0 leaves no
        // soon alarm from an earlier schedule.
        alarmManager.cancel(createAlarmIntent(context, "fertile.soon"));
        alarmManager.cancel(createAlarmIntent(context, "fertile.today"));
        alarmManager.cancel(createAlarmIntent(context, "ovulation.soon"));
        alarmManager.cancel(createAlarmIntent(context, "ovulation.today"));
        alarmManager.cancel(createAlarmIntent(context, "ovulation.outdated"));
        DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        // Average cycle length in whole days; every alarm below repeats with this period, e.g. 28
        // days gives 28 × 86,400,000 ms.
        int cycleLength = (int) CycleStatistics.cycleLength;
        long cycleMillis = cycleLength * AlarmManager.INTERVAL_DAY;
        // Treated as a day count since the epoch, as setToLocalMidnight below shows.
        int cycleStart = NorriRelApplication.getCurrentCycleStart();
        // Day numbers are the cycle start plus an offset minus one, e.g. start 19000 with a
        // fertile-start offset of 14 gives day 19013.
        int days = (cycleStart + CycleOffsets.fertileStartOffset(cycleLength)) - 1;
        int ovulationDay = cycleStart + CycleOffsets.ovulationOffset(cycleLength) - 1;
        setToLocalMidnight(calendar, days);
        calendar.set(Calendar.HOUR_OF_DAY, TimePreference.parseHour(time));
        calendar.set(Calendar.MINUTE, TimePreference.parseMinute(time));
        // A past date moves forward in whole cycles until it lies ahead, e.g. a date 3 days ago in
        // a 28-day cycle moves 25 days ahead.
        while (calendar.before(GregorianCalendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_MONTH, cycleLength);
        }
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), cycleMillis, createAlarmIntent(context, "fertile.today"));
        Log.d("Alarm", "Enable for fertile.today at " + dateFormat.format(calendar.getTimeInMillis()));
        // days now holds the lead-day count, default 2; the soon alarm counts back from the
        // already advanced today alarm, then moves on by cycles again if that lands in the past.
        days = NorriRelApplication.getPreferences().getInt("notification.fertile.before", 2);
        if (days != 0) {
            calendar.add(Calendar.DAY_OF_MONTH, -days);
            while (calendar.before(GregorianCalendar.getInstance())) {
                calendar.add(Calendar.DAY_OF_MONTH, cycleLength);
            }
            alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), cycleMillis, createAlarmIntent(context, "fertile.soon"));
            Log.d("Alarm", "Enable for fertile.soon at " + dateFormat.format(calendar.getTimeInMillis()));
        }
        // The ovulation alarms start again from the ovulation day instead of the calendar left by
        // fertile.soon.
        setToLocalMidnight(calendar, ovulationDay);
        calendar.set(Calendar.HOUR_OF_DAY, TimePreference.parseHour(time));
        calendar.set(Calendar.MINUTE, TimePreference.parseMinute(time));
        while (calendar.before(GregorianCalendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_MONTH, cycleLength);
        }
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), cycleMillis, createAlarmIntent(context, "ovulation.today"));
        Log.d("Alarm", "Enable for ovulation.today at " + dateFormat.format(calendar.getTimeInMillis()));
        days = NorriRelApplication.getPreferences().getInt("notification.ovulation.before", 2);
        if (days != 0) {
            // One extra day back: with the default 2 this fires 3 days before the ovulation day.
            calendar.add(Calendar.DAY_OF_MONTH, (-days) - 1);
            while (calendar.before(GregorianCalendar.getInstance())) {
                calendar.add(Calendar.DAY_OF_MONTH, cycleLength);
            }
            alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), cycleMillis, createAlarmIntent(context, "ovulation.soon"));
            Log.d("Alarm", "Enable for ovulation.soon at " + dateFormat.format(calendar.getTimeInMillis()));
        }
        // outdated fires at 04:00 local time on the day after the ovulation day, independent of
        // the chosen time.
        setToLocalMidnight(calendar, ovulationDay + 1);
        calendar.set(Calendar.HOUR_OF_DAY, 4);
        while (calendar.before(GregorianCalendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_MONTH, cycleLength);
        }
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), cycleMillis, createAlarmIntent(context, "ovulation.outdated"));
        Log.d("Alarm", "Enable for ovulation.outdated at " + dateFormat.format(calendar.getTimeInMillis()));
    }

    private static void scheduleMenstruationAlarms(Context context, AlarmManager alarmManager, Calendar calendar, String time) {
        alarmManager.cancel(createAlarmIntent(context, "menstruation.soon"));
        alarmManager.cancel(createAlarmIntent(context, "menstruation.today"));
        DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        int cycleLength = (int) CycleStatistics.cycleLength;
        long cycleMillis = cycleLength * AlarmManager.INTERVAL_DAY;
        // The next menstruation is one cycle length after the current cycle start, with no minus
        // one, e.g. start 19000 and length 28 give day 19028.
        int menstruationDay = NorriRelApplication.getCurrentCycleStart() + cycleLength;
        setToLocalMidnight(calendar, menstruationDay);
        calendar.set(Calendar.HOUR_OF_DAY, TimePreference.parseHour(time));
        calendar.set(Calendar.MINUTE, TimePreference.parseMinute(time));
        while (calendar.before(GregorianCalendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_MONTH, cycleLength);
        }
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), cycleMillis, createAlarmIntent(context, "menstruation.today"));
        Log.d("Alarm", "Enable for menstruation.today at " + dateFormat.format(calendar.getTimeInMillis()));
        // Lead days default to 2; 0 skips the soon alarm, which the cancel above already removed.
        int daysBefore = NorriRelApplication.getPreferences().getInt("notification.menstruation.before", 2);
        if (daysBefore != 0) {
            calendar.add(Calendar.DAY_OF_MONTH, -daysBefore);
            while (calendar.before(GregorianCalendar.getInstance())) {
                calendar.add(Calendar.DAY_OF_MONTH, cycleLength);
            }
            alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), cycleMillis, createAlarmIntent(context, "menstruation.soon"));
            Log.d("Alarm", "Enable for menstruation.soon at " + dateFormat.format(calendar.getTimeInMillis()));
        }
    }

    /**
     * Strips the notification. prefix from each name and passes it to refreshAlarms alone. The
     * stripped name no longer contains the prefix, so refreshAlarms cancels it directly, which
     * ends the recursion between the two methods; e.g. notification.cervix.reminder cancels the
     * alarm of type cervix.reminder.
     */
    public static void cancelAlarms(Context context, String... names) {
        for (String name : names) {
            refreshAlarms(context, name.replace("notification.", ""));
        }
    }

    public static void refreshAlarms(Context context, String... names) {
        // A single switch key expands to every alarm type that switch schedules, e.g.
        // notification.fertile cancels fertile.soon, fertile.today, ovulation.soon,
        // ovulation.today and ovulation.outdated.
        if (names.length == 1 && "notification.fertile".equals(names[0])) {
            cancelAlarms(context, "fertile.soon", "fertile.today", "ovulation.soon", "ovulation.today", "ovulation.outdated");
        } else if (names.length == 1 && "notification.menstruation".equals(names[0])) {
            cancelAlarms(context, "menstruation.soon", "menstruation.today");
        } else if (names.length == 1 && "notification.cervix".equals(names[0])) {
            // These names keep the prefix; cancelAlarms strips it to match the types scheduleAlarm
            // set.
            cancelAlarms(context, "notification.cervix", "notification.cervix.reminder");
        } else if (names.length == 1 && "notification.temperature".equals(names[0])) {
            cancelAlarms(context, "notification.temperature", "notification.temperature.reminder");
        } else {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            for (String name : names) {
                // Any other list is cancelled name by name, with prefixed names passed back
                // through cancelAlarms.
                if (name.contains("notification.")) {
                    cancelAlarms(context, name);
                } else {
                    alarmManager.cancel(createAlarmIntent(context, name));
                    Log.d("Alarm", "Disabled for " + name + ".");
                }
            }
        }
    }

    /**
     * Instance shortcut used when a switch is turned off.
     */
    private void refreshAlarm(String key) {
        refreshAlarms(this.context, key);
    }
}
