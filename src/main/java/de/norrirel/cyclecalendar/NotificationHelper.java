/*
 * Builds and cancels the cycle reminder notifications and, as a broadcast receiver, handles boot,
 * snooze, silence, alarm, reply and discard intents. The create methods fill a NotificationBuilder
 * whose content, delete and action PendingIntents come from the private factories below. The
 * snooze, silence and discard broadcasts are addressed to this same class, so they come back into
 * onReceive. There, notifications are cancelled, a per-type hold-down day is stored, snoozes are
 * scheduled or new notifications are raised. Each notification posts under id 124, 126 or 128 and
 * has a type number (0 to 9) that goes to both WearDataDeleter.discardNotification and
 * NotificationSender.sendNotify.
 */
package de.norrirel.cyclecalendar;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import de.norrirel.cyclecalendar.activities.MainActivity;

import unnamed.CervicalMucusQuality;
import unnamed.CycleDataSource;
import unnamed.CycleDayRecord;
import unnamed.CycleRepository;
import unnamed.DialogAction;
import unnamed.NotificationAction2;
import unnamed.NotificationBuilder;
import unnamed.NotificationChannelClickListener;
import unnamed.NotificationReceiverBase;
import unnamed.NotificationScheduler;
import unnamed.NotificationSender;
import unnamed.ReminderSettings;
import unnamed.Tracker;
import unnamed.TrackingEvent;
import unnamed.WearDataDeleter;

@SuppressLint("ResourceAsColor")
public class NotificationHelper extends NotificationReceiverBase {
	public static void createCervixNotification(final Context context) {
		Log.d("NotificationHelper", "createCervixNotification()");
		buildCervixNotification(context, false);
	}

	public static void createCervixReminderNotification(final Context context) {
		Log.d("NotificationHelper", "createCervixReminderNotification()");
		buildCervixNotification(context, true);
	}

	/**
	 * The alarm type, "cervix" or "cervix.reminder", goes into the content intent, the delete
	 * intent and every action, so whatever the user taps reports which variant answered. Type
	 * number 0 is the plain alarm and 1 the reminder. The five texture actions open MainActivity
	 * with the chosen string resource id as "value". The discard action sends a silence broadcast
	 * and the snooze action sends an alarm broadcast.
	 */
	private static void buildCervixNotification(final Context context, final boolean reminder) {
		String alarmType = "cervix";
		if (reminder)
			alarmType = "cervix.reminder";
		WearDataDeleter.discardNotification(context, reminder ? 1 : 0);
		final Intent msgIntent = createMainActivityIntent(context);
		msgIntent.putExtra("type", alarmType);
		// Request code 124 matches the notification id. FLAG_ONE_SHOT lets this PendingIntent fire
		// only once.
		final PendingIntent intent = PendingIntent.getActivity(context, 124, msgIntent, PendingIntent.FLAG_ONE_SHOT);
		new NotificationBuilder(context)
			.setBigTitle(R.string.notification_summary_reminder)
			.setBigText(R.string.notification_cervix)
			.setBigColor(NOTIFICATION_COLOR)
			.setLargeIcon(NOTIFICATION_ICON)
			.setTitle(reminder ? R.string.cervix_reminder : R.string.cervix)
			.setText(reminder ? R.string.cervix_reminder_text : R.string.cervix_text)
			.setColor(R.color.appcolor)
			.setSmallIcon(R.drawable.ovulation_notification_icon)
			.setBigPicture(R.drawable.wachteln)
			.setDeleteIntent(createDiscardBroadcast(context, alarmType))
			.setCategory(NotificationCompat.CATEGORY_ALARM)
			.setAutoCancel(true)
			.setContentIntent(intent)
			.setOnlyAlertOnce(true)
			.setWearable(true)
			.setContentView(R.layout.notification_view)
			.addAction(R.id.ic_dry_light, createValueActivityIntent(context, alarmType, R.string.texture1))
			.addAction(R.id.ic_dry_medium, createValueActivityIntent(context, alarmType, R.string.texture2))
			.addAction(R.id.ic_slippery_light, createValueActivityIntent(context, alarmType, R.string.texture3))
			.addAction(R.id.ic_slippery_medium, createValueActivityIntent(context, alarmType, R.string.texture4))
			.addAction(R.id.ic_slippery_heavy, createValueActivityIntent(context, alarmType, R.string.texture5))
			.addAction(R.id.ic_discard, createSilenceBroadcast(context, alarmType))
			.addAction(R.id.ic_snooze, createAlarmBroadcast(context, alarmType))
			.notify(124);
		// Receives the same type number (0 or 1) that was given to discardNotification above.
		NotificationSender.sendNotify(reminder ? 1 : 0);
	}

	public static void createTemperatureNotification(final Context context) {
		Log.d("NotificationHelper", "createTemperatureNotification()");
		buildTemperatureNotification(context, false);
	}

	public static void createTemperatureReminderNotification(final Context context) {
		Log.d("NotificationHelper", "createTemperatureReminderNotification()");
		buildTemperatureNotification(context, true);
	}

	/**
	 * Mirrors the cervix builder with type numbers 2 and 3 and id 126, but has no value actions.
	 * The only actions are the wearable "not today" (silence) and "later" (snooze) broadcasts.
	 */
	public static void buildTemperatureNotification(final Context context, final boolean reminder) {
		String alarmType = "temperature";
		if (reminder)
			alarmType = "temperature.reminder";
		WearDataDeleter.discardNotification(context, reminder ? 3 : 2);
		final Intent msgIntent = createMainActivityIntent(context);
		msgIntent.putExtra("type", alarmType);
		final PendingIntent intent = PendingIntent.getActivity(context, 126, msgIntent, PendingIntent.FLAG_ONE_SHOT);
		new NotificationBuilder(context)
				.setBigTitle(R.string.notification_summary_reminder)
				.setBigText(R.string.notification_cervix)
				.setBigColor(NOTIFICATION_COLOR)
				.setLargeIcon(NOTIFICATION_ICON)
				.setTitle(reminder ? R.string.temperature_reminder : R.string.temperature)
				.setText(reminder ? R.string.temperature_reminder_text : R.string.temperature_text)
				.setColor(R.color.appcolor)
				.setSmallIcon(R.drawable.temperature_notification_icon)
				.setBigPicture(R.drawable.wachteln)
				.setDeleteIntent(createDiscardBroadcast(context, alarmType))
				.setCategory(NotificationCompat.CATEGORY_ALARM)
				.setAutoCancel(true)
				.setContentIntent(intent)
				.setOnlyAlertOnce(true)
				.setWearable(true)
				.addWearAction(R.drawable.ic_discard, R.string.not_today, createSilenceBroadcast(context, alarmType))
				.addWearAction(R.drawable.ic_cancel, R.string.later, createAlarmBroadcast(context, alarmType))
				.notify(126);
		NotificationSender.sendNotify(reminder ? 3 : 2);
	}

	/**
	 * Fertile and menstruation notifications share id 128, so ids 127 and 128 are cleared first.
	 * The yes and no actions each open MainActivity with R.string.yes or R.string.no as the value,
	 * under type number 5.
	 */
	public static void createMenstruationTodayNotification(final Context context) {
		removeFertileNotification(context);
		Log.d("NotificationHelper", "createMenstruationTodayNotification()");
		WearDataDeleter.discardNotification(context, 5);
		final Intent msgIntent = createMainActivityIntent(context);
		msgIntent.putExtra("type", "menstruation.today");
		final PendingIntent intent = PendingIntent.getActivity(context, 128, msgIntent, PendingIntent.FLAG_ONE_SHOT);
		new NotificationBuilder(context)
				.setBigTitle(R.string.notification_summary)
				.setBigText(R.string.menstruation_heute_text)
				.setBigColor(NOTIFICATION_COLOR)
				.setLargeIcon(NOTIFICATION_ICON)
				.setTitle(R.string.menstruation_heute)
				.setText(R.string.menstruation_heute_starttag)
				.setColor(R.color.appcolor)
				.setSmallIcon(R.drawable.menstruate_icon)
				.setBigPicture(R.drawable.wachteln)
				.setDeleteIntent(createDiscardBroadcast(context, "menstruation.today"))
				.setCategory(NotificationCompat.CATEGORY_ALARM)
				.setAutoCancel(true)
				.setContentIntent(intent)
				.setOnlyAlertOnce(true)
				.setWearable(true)
				.addWearAction(0, R.string.period_starts_today, createValueActivityIntent(context, "menstruation.today", R.string.yes))
				.addWearAction(0, R.string.no_period_today, createValueActivityIntent(context, "menstruation.today", R.string.no))
				.notify(128);
		NotificationSender.sendNotify(5);
	}

	/**
	 * Shared builder for the soon and today events. The values are used as format arguments for
	 * both the title and the text, so "soon" callers pass one day count for their plural text and
	 * "today" callers pass none. Unlike the other builders, this one calls discardNotification
	 * after notify rather than before.
	 */
	public static void buildEventNotification(final Context context, final String alarmType, final int notificationId, final int notificationType, final int titleText, final int bodyText, final int icon, final Object... values) {
		final Intent msgIntent = createMainActivityIntent(context);
		msgIntent.putExtra("type", alarmType);
		final PendingIntent intent = PendingIntent.getActivity(context, notificationId, msgIntent, PendingIntent.FLAG_ONE_SHOT);
		final NotificationBuilder builder = new NotificationBuilder(context)
				.setBigColor(NOTIFICATION_COLOR)
				.setLargeIcon(NOTIFICATION_ICON)
				.setTitle(titleText, values)
				.setText(bodyText, values)
				.setColor(R.color.appcolor)
				.setSmallIcon(icon)
				.setDeleteIntent(createDiscardBroadcast(context, alarmType))
				.setAutoCancel(true)
				.setContentIntent(intent)
				.setCategory(NotificationCompat.CATEGORY_EVENT)
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setOnlyAlertOnce(true)
				.setWearable(true);
		// Only "menstruation.soon" puts the day count into the expanded text; every other event
		// uses the generic information string.
		if ("menstruation.soon".equals(alarmType)) {
			builder.setBigTitle(R.string.notification_summary).setBigText(R.string.menstruation_bald_text, values);
		} else {
			builder.setBigTitle(R.string.notification_summary).setBigText(R.string.information);
		}
		builder.notify(notificationId);
		WearDataDeleter.discardNotification(context, notificationType);
		NotificationSender.sendNotify(notificationType);
	}

	public static void createMenstruationSoonNotification(final Context context) {
		removeFertileNotification(context);
		Log.d("NotificationHelper", "createMenstruationSoonNotification()");
		// The day count comes from preferences, with an integer resource as the default. For
		// example, a stored value of 3 becomes the only format argument, so the plural picks its
		// form for 3.
		buildEventNotification(context, "menstruation.soon", 128, 4, R.string.menstruation_bald, R.plurals.menstruation_bald_starttag, R.drawable.menstruate_icon, NorriRelApplication.getPreferences().getInt("notification.menstruation.before", context.getResources().getInteger(R.integer.notification_default_menstruation_before)));
	}

	public static void createOvulationSoonNotification(final Context context) {
		removeFertileNotification(context);
		Log.d("NotificationHelper", "createOvulationSoonNotification()");
		buildEventNotification(context, "ovulation.soon", 128, 8, R.string.ovulation_soon, R.plurals.ovulation_soon_text, R.drawable.ovulation_icon, NorriRelApplication.getPreferences().getInt("notification.ovulation.before", context.getResources().getInteger(R.integer.notification_default_ovulation_before)));
	}

	public static void createOvulationTodayNotification(final Context context) {
		removeFertileNotification(context);
		Log.d("NotificationHelper", "createOvulationTodayNotification()");
		buildEventNotification(context, "ovulation.today", 128, 9, R.string.ovulation_today, R.string.ovulation_today_text, R.drawable.ovulation_icon);
	}

	public static void createFertileSoonNotification(final Context context) {
		removeFertileNotification(context);
		Log.d("NotificationHelper", "createFertileSoonNotification()");
		buildEventNotification(context, "fertile.soon", 128, 6, R.string.fertile_soon, R.plurals.fertile_soon_text, R.drawable.fertile_icon, NorriRelApplication.getPreferences().getInt("notification.fertile.before", context.getResources().getInteger(R.integer.notification_default_fertile_before)));
	}

	public static void createFertileTodayNotification(final Context context) {
		removeFertileNotification(context);
		Log.d("NotificationHelper", "createFertileTodayNotification()");
		buildEventNotification(context, "fertile.today", 128, 7, R.string.fertile_today, R.string.fertile_today_text, R.drawable.fertile_icon);
	}

	public static void removeCervixNotification(final Context context) {
		Log.d("NotificationHelper", "removeCervixNotification()");
		// Only 124 is cancelled; the cervix builder posts nothing else.
		NotificationManagerCompat.from(context).cancel(124);
	}

	public static void removeTemperatureNotification(final Context context) {
		Log.d("NotificationHelper", "removeTemperatureNotification()");
		final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
		notificationManager.cancel(125);
		notificationManager.cancel(126);
	}

	public static void removeFertileNotification(final Context context) {
		Log.d("NotificationHelper", "removeFertileNotification()");
		final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
		// Each create method that posts under id 128 calls this first.
		notificationManager.cancel(127);
		notificationManager.cancel(128);
	}

	private static PendingIntent createValueActivityIntent(final Context context, final String alarmType, final int value) {
		final Intent msgIntent = createMainActivityIntent(context);
		msgIntent.putExtra("type", alarmType);
		msgIntent.putExtra("value", value);
		// Setting the data to the intent's own URI makes every action intent distinct for
		// Intent.filterEquals, which ignores extras. Without it, all these calls share request
		// code 5265, so they would resolve to one existing PendingIntent with the first action's
		// extras.
		msgIntent.setData(Uri.parse(msgIntent.toUri(Intent.URI_INTENT_SCHEME)));
		return PendingIntent.getActivity(context, 5265, msgIntent, PendingIntent.FLAG_ONE_SHOT);
	}

	private static PendingIntent createAlarmBroadcast(final Context context, final String alarmType) {
		// Explicit intent to this receiver, so the tap is handled by onReceive.
		final Intent msgIntent = new Intent(context, NotificationHelper.class);
		msgIntent.setAction(SNOOZE_ACTION);
		msgIntent.putExtra("alarm.type", alarmType);
		msgIntent.setData(Uri.parse(msgIntent.toUri(Intent.URI_INTENT_SCHEME)));
		// No "snooze.time" extra is added here, so onReceive falls back to the current time for
		// snoozes sent from these actions.
		return PendingIntent.getBroadcast(context, 5265, msgIntent, PendingIntent.FLAG_ONE_SHOT);
	}

	private static PendingIntent createSilenceBroadcast(final Context context, final String alarmType) {
		final Intent msgIntent = new Intent(context, NotificationHelper.class);
		msgIntent.setAction("de.norrirel.STFU");
		msgIntent.putExtra("alarm.type", alarmType);
		msgIntent.setData(Uri.parse(msgIntent.toUri(Intent.URI_INTENT_SCHEME)));
		return PendingIntent.getBroadcast(context, 5265, msgIntent, PendingIntent.FLAG_ONE_SHOT);
	}

	private static Intent createMainActivityIntent(final Context context) {
		final Intent msgIntent = new Intent(context, MainActivity.class);
		// A receiver context needs NEW_TASK to start an activity. CLEAR_TASK exists only from API
		// 11 on, so older devices get NEW_TASK alone.
		msgIntent.addFlags(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK : Intent.FLAG_ACTIVITY_NEW_TASK);
		return msgIntent;
	}

	private static PendingIntent createDiscardBroadcast(final Context context, final String alarmType) {
		// This intent has no action and carries "type" rather than "alarm.type", so onReceive
		// passes over the earlier branches and reaches the discard branch. Its own request code,
		// 6434, keeps it apart from the action intents.
		final Intent msgIntent = new Intent(context, NotificationHelper.class);
		msgIntent.putExtra("type", alarmType);
		msgIntent.setData(Uri.parse(msgIntent.toUri(Intent.URI_INTENT_SCHEME)));
		return PendingIntent.getBroadcast(context, 6434, msgIntent, PendingIntent.FLAG_ONE_SHOT);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The branches are tested in order: boot, then snooze or silence action, then any
		// "alarm.type" extra, then a non-empty reply, then a "type" extra. Snooze and silence
		// intents also carry "alarm.type", so they must be matched by action before the alarm
		// branch.
		final ReminderSettings reminderSettings = NorriRelApplication.getDataHelper().reminders;
		final String reply = intent.getStringExtra("reply");
		final String alarmType = intent.getStringExtra("alarm.type");
		if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
			// Same rescheduling sequence as UpgradeListener: the enabled alarms, plus the cervix
			// and temperature alarms when those reminders are on.
			NotificationScheduler.scheduleEnabledAlarms(context);
			if (reminderSettings.cervix.isEnabled())
				NotificationScheduler.scheduleAlarm(context, "notification.cervix");
			if (reminderSettings.temperature.isEnabled())
				NotificationScheduler.scheduleAlarm(context, "notification.temperature");
			// FirstStart defaults to true, so this logs whenever the flag has never been cleared.
			if (NorriRelApplication.getStatsPreferences().getBoolean("FirstStart", true)) {
				Log.e("BootReceiver", "You never finished the setup! :-(");
			}
		} else if (SNOOZE_ACTION.equals(intent.getAction()) || "de.norrirel.STFU".equals(intent.getAction())) {
			// Snooze and silence both cancel the notification and store today as the hold-down day
			// for its type. For types other than cervix or temperature, nothing is cancelled and
			// reminderType stays null.
			final SharedPreferences.Editor preferences = NorriRelApplication.getPreferences().edit();
			String reminderType = null;
			if ("cervix".equals(alarmType) || "cervix.reminder".equals(alarmType)) {
				removeCervixNotification(context);
				preferences.putInt("notification.cervix.holddown", CycleRepository.today());
				reminderType = "cervix.snooze";
			} else if ("temperature".equals(alarmType) || "temperature.reminder".equals(alarmType)) {
				removeTemperatureNotification(context);
				preferences.putInt("notification.temperature.holddown", CycleRepository.today());
				reminderType = "temperature.snooze";
			}
			preferences.apply();
			// The action defaults to notToday and becomes later only for a snooze, which is also
			// the only case that schedules a new alarm.
			DialogAction action = DialogAction.notToday;
			if (SNOOZE_ACTION.equals(intent.getAction())) {
				NotificationScheduler.scheduleSnoozeAlarm(context, intent.getLongExtra("snooze.time", System.currentTimeMillis()), reminderType);
				action = DialogAction.later;
			}
			// The "wearable" extra decides between Tracker.sendEvent and Tracker.trackEvent,
			// together with the matching NotificationAction2 value.
			if (intent.getBooleanExtra("wearable", false)) {
				Tracker.sendEvent(TrackingEvent.push(alarmType, NotificationAction2.openOnSmartwatch, action));
			} else {
				Tracker.trackEvent(TrackingEvent.push(alarmType, NotificationAction2.standard, action));
			}
		} else if (alarmType != null) {
			Log.v("AlarmReceiver", "Got alarm for type " + alarmType);
			// Today's record is fetched for every alarm type, though only the cervix and
			// temperature checks read it.
			final CycleDayRecord day = CycleDataSource.getDay(context, CycleRepository.today());
			if ("cervix".equals(alarmType)) {
				// Notifies only when no mucus quality is recorded today (null or Unknown) and the
				// reminder is due. If today already holds a real quality, the alarm ends silently.
				if ((day.cervixState == null || day.cervixState == CervicalMucusQuality.Unknown) && reminderSettings.cervix.isDue())
					createCervixNotification(context);
			} else if ("cervix.reminder".equals(alarmType)) {
				if ((day.cervixState == null || day.cervixState == CervicalMucusQuality.Unknown) && reminderSettings.cervix.isDue())
					createCervixReminderNotification(context);
			} else if ("cervix.snooze".equals(alarmType)) {
				// Snooze alarms skip the recorded-value and due checks and always raise the
				// reminder variant.
				createCervixReminderNotification(context);
			} else if ("temperature".equals(alarmType)) {
				// A temperature of 0 counts as nothing recorded today.
				if (day.temperature == 0 && reminderSettings.temperature.isDue())
					createTemperatureNotification(context);
			} else if ("temperature.reminder".equals(alarmType)) {
				if (day.temperature == 0 && reminderSettings.temperature.isDue())
					createTemperatureReminderNotification(context);
			} else if ("temperature.snooze".equals(alarmType)) {
				createTemperatureReminderNotification(context);
			} else if ("fertile.soon".equals(alarmType)) {
				// The fertile reminder setting also gates both ovulation alarms below.
				if (reminderSettings.fertile.isEnabled())
					createFertileSoonNotification(context);
			} else if ("fertile.today".equals(alarmType)) {
				if (reminderSettings.fertile.isEnabled())
					createFertileTodayNotification(context);
			} else if ("ovulation.soon".equals(alarmType)) {
				if (reminderSettings.fertile.isEnabled())
					createOvulationSoonNotification(context);
			} else if ("ovulation.today".equals(alarmType)) {
				if (reminderSettings.fertile.isEnabled())
					createOvulationTodayNotification(context);
			} else if ("ovulation.outdated".equals(alarmType)) {
				if (reminderSettings.menstruation.isEnabled())
					removeFertileNotification(context);
			} else if ("menstruation.soon".equals(alarmType)) {
				if (reminderSettings.menstruation.isEnabled())
					createMenstruationSoonNotification(context);
			} else if ("menstruation.today".equals(alarmType)) {
				if (reminderSettings.menstruation.isEnabled())
					createMenstruationTodayNotification(context);
			} else {
				Log.e("AlarmReceiver", "Got unknown alarm \"" + alarmType + "\"!");
			}
		} else if (reply != null && !reply.equals("")) {
			// Replies
			Toast.makeText(context, reply, Toast.LENGTH_LONG).show();
			// After the reply is shown as a long toast, the temperature notifications are cleared.
			removeTemperatureNotification(context);
		} else if (intent.hasExtra("type")) {
			final String type = intent.getStringExtra("type");
			Log.d("Broadcast", "Got DISCARD for type " + type);
			// Prefix matching covers the ".reminder" variants as well, for example
			// "cervix.reminder" clears id 124.
			if (type.startsWith("cervix")) {
				removeCervixNotification(context);
			} else if (type.startsWith("temperature")) {
				removeTemperatureNotification(context);
			} else if (type.startsWith("menstruation") || type.startsWith("fertile") || type.startsWith("ovulation")) {
				removeFertileNotification(context);
			} else {
				Log.w("Broadcast", "Cannot hide unknown notification \"" + type + "\".");
				// Unknown types return here, before the overview path is sent and before tracking.
				return;
			}
			if (intent.getBooleanExtra("overview", false))
				NotificationSender.sendPath("/overview");
			if (intent.getBooleanExtra("wearable", false)) {
				Tracker.sendEvent(TrackingEvent.push(type, NotificationAction2.discardOnSmartwatch, null));
			} else {
				Tracker.trackEvent(TrackingEvent.push(type, NotificationAction2.discard, null));
			}
		}
	}

	public static void showGeekModeDialog(final Context context) {
		// The ten labels and the ten false checked flags line up by position;
		// NotificationChannelClickListener handles the choices.
		new AlertDialog.Builder(context, R.style.AlertDialogCustom).setTitle("GeekMode").setMultiChoiceItems(new String[]{"Cervix eintragen", "Cervix vergessen", "Temperatur messen", "Temperatur vergessen", "Mensturation: Bald", "Menstruation: Heute", "Fruchtbar: Bald", "Fruchtbar: Heute", "Eisprung: Bald", "Eisprung: Heute"}, new boolean[]{false, false, false, false, false, false, false, false, false, false}, new NotificationChannelClickListener(context)).setCancelable(true).setNegativeButton(R.string.dialog_cancel, null).show();
	}
}
