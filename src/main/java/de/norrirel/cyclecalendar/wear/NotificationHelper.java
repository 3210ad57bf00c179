/*
 * Builds and cancels the watch-side reminder notifications for cervix, temperature and cycle
 * events, and receives the broadcasts those notifications and scheduled alarms send back. Each
 * notification's delete intent and buttons are PendingIntents aimed at this same receiver,
 * carrying the notification's type key and, for answer buttons, an integer value. onReceive routes
 * boot, discard, click, later and dismiss actions to AlarmScheduler or NotificationEvents, and
 * treats any other intent with a type extra as a fired alarm that may show a notification. Three
 * fixed IDs link show and remove calls: 123 for cervix, 125 for temperature and 127 for the
 * menstruation, ovulation and fertile notices, so a new notice in that group replaces the previous
 * one. Notifications for fired alarms appear only while WearSettings reports the phone as
 * disconnected.
 */
package de.norrirel.cyclecalendar.wear;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import de.norrirel.cyclecalendar.R;

import java.util.concurrent.TimeUnit;

import unnamed.NotificationType;

@SuppressLint("ResourceAsColor")
public class NotificationHelper extends ReminderReceiverBase {

	/**
	 * Counts whole days since the Unix epoch in UTC, because toDays only divides the milliseconds;
	 * for example, 1,000,000,000,000 ms gives day 11574. onReceive subtracts
	 * WearSettings.lastUpdateDay from this value and also passes it to
	 * NotificationEvents.onClicked.
	 */
	private static int today() {
		return (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
	}

	/**
	 * Builds the "later" button. onReceive uses the type key to close the cervix or temperature
	 * notification and then calls NotificationEvents.onLater.
	 */
	private static PendingIntent createLaterIntent(Context mContext, String type) {
		Intent i = new Intent(mContext, NotificationHelper.class);
		i.setAction(ACTION_LATER);
		i.putExtra("type", type);
		// Android ignores extras when it matches PendingIntents but compares data. Putting the
		// intent's own URI into its data therefore gives each type key its own PendingIntent.
		// Without this, intents that differ only in the type extra would collapse into one.
		i.setData(Uri.parse(i.toUri(Intent.URI_INTENT_SCHEME)));
		return PendingIntent.getBroadcast(mContext, 0, i,
				PendingIntent.FLAG_ONE_SHOT);
	}

	/**
	 * Builds an answer button whose value reaches NotificationEvents.onClicked. The values shown
	 * here are 1 to 5 for cervix, 6 and 8 to 10 for menstruation, 11 for temperature and 12 for
	 * opening the overview. Value 12 also makes onReceive start Main.
	 */
	private static PendingIntent createActionIntent(Context mContext,
			String type, int value) {

		Intent mClickIntent = createClickIntent(mContext);
		mClickIntent.putExtra("type", type);
		mClickIntent.putExtra("value", value);
		mClickIntent.putExtra("wearable", true);
		// Every answer button shares request code 123 and the same action and differs only in its
		// type and value extras. This URI-in-data step is what keeps each button's value apart, so
		// two cervix buttons do not resolve to the same PendingIntent.
		mClickIntent.setData(Uri.parse(mClickIntent
				.toUri(Intent.URI_INTENT_SCHEME)));

		return PendingIntent.getBroadcast(mContext, 123, mClickIntent,
				PendingIntent.FLAG_ONE_SHOT);
	}

	/**
	 * Creates a notification asking the user for the cervix condition
	 */
	public static void createCervixNotification(Context mContext) {
		Log.d("NotificationHelper", "createCervixNotification()");
		showCervixNotification(mContext, false);
	}

	/**
	 * Shared builder for the menstruation-soon, ovulation and fertile notices. It records
	 * notificationType with NotificationTracker and formats both title and message with the same
	 * args: the plural day count for the "soon" variants and nothing for "today". Its single
	 * button sends value 12.
	 */
	public static void showNotification(Context mContext, String type, int id,
			int notificationType, int title, int message, Object... args) {

		NotificationTracker.track(mContext, notificationType);

		NotificationBuilder mBuilder = new NotificationBuilder(mContext)
				.setTitle(title, args)
				.setMessage(message, args)
				.setSmallIcon(R.drawable.ic_launcher)
				.setColor(R.color.green4)
				.setBackground(R.drawable.bg_cyclecalendar)
				.setDeleteIntent(createDiscardedIntent(mContext, type))
				.setCategory(NotificationCompat.CATEGORY_EVENT)
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setAutoCancel(true)
				.addAction(R.drawable.ic_full_open_on_device,
						R.string.wearable_action_open_overview,
						createActionIntent(mContext, type, 12));
		mBuilder.show(id);
	}

	/**
	 * isReminder selects the reminder texts, the ".reminder" type key and tracker code 3 instead
	 * of 2. The type key travels in every button, so onReceive can close notification 125 and
	 * report the right NotificationType.
	 */
	public static void showTemperatureNotification(Context mContext,
			boolean isReminder) {
		String type;
		if (isReminder) {
			type = "temperature.reminder";
		} else {
			type = "temperature";
		}

		NotificationTracker.track(mContext, isReminder ? 3 : 2);

		NotificationBuilder mBuilder = new NotificationBuilder(mContext)
				.setTitle(isReminder ? R.string.notification_temperature_reminder_title
						: R.string.notification_temperature_now_title)
				.setMessage(isReminder ? R.string.notification_temperature_reminder_message
						: R.string.notification_temperature_now_message)
				.setSmallIcon(R.drawable.ic_launcher)
				.setColor(R.color.green4)
				.setBackground(R.drawable.bg_cyclecalendar)
				.setDeleteIntent(createDiscardedIntent(mContext, type))
				.setCategory(NotificationCompat.CATEGORY_ALARM)
				.setMakeSound(true)
				.addAction(R.drawable.ic_full_open_on_phone,
						R.string.wearable_action_measure_temperature,
						createActionIntent(mContext, type, 11))
				.addAction(R.drawable.ic_notification_close,
						R.string.notification_not_today,
						createDismissIntent(mContext, type))
				.addAction(R.drawable.ic_notification_later,
						R.string.notification_later,
						createLaterIntent(mContext, type));

		// ID 125 is what removeTemperatureNotification cancels; the two must match.
		mBuilder.show(125);
	}

	/**
	 * Builds the "not today" button. onReceive closes cervix or temperature notifications for it
	 * exactly as it does for "later", but then calls onDismissed instead of onLater.
	 */
	private static PendingIntent createDismissIntent(Context mContext,
			String type) {
		Intent i = new Intent(mContext, NotificationHelper.class);
		i.setAction("de.norrirel.STFU");
		i.putExtra("type", type);
		i.setData(Uri.parse(i.toUri(Intent.URI_INTENT_SCHEME)));
		return PendingIntent.getBroadcast(mContext, 0, i,
				PendingIntent.FLAG_ONE_SHOT);
	}

	public static void createCervixReminderNotification(Context mContext) {
		Log.d("NotificationHelper", "createCervixReminderNotification()");
		showCervixNotification(mContext, true);
	}

	/**
	 * Follows the temperature pattern with tracker codes 0 and 1 and ID 123. The five texture
	 * buttons send values 5, 4, 3, 1 and 2 in display order, so if the buttons are reordered, each
	 * value must stay with its label.
	 */
	private static void showCervixNotification(Context mContext,
			boolean isReminder) {
		String type;
		if (isReminder) {
			type = "cervix.reminder";
		} else {
			type = "cervix";
		}

		NotificationTracker.track(mContext, isReminder ? 1 : 0);

		NotificationBuilder mBuilder = new NotificationBuilder(mContext)
				.setTitle(isReminder ? R.string.notification_cervix_reminder_title
						: R.string.notification_cervix_now_title)
				.setMessage(isReminder ? R.string.notification_cervix_reminder_message
						: R.string.notification_cervix_now_message)
				.setSmallIcon(R.drawable.ic_launcher)
				.setColor(R.color.green4)
				.setBackground(R.drawable.bg_cyclecalendar)
				.setDeleteIntent(createDiscardedIntent(mContext, type))
				.setCategory(NotificationCompat.CATEGORY_ALARM)
				.setMakeSound(true)
				.addAction(R.drawable.ic_full_reply, R.string.texture5,
						createActionIntent(mContext, type, 5))
				.addAction(R.drawable.ic_full_reply, R.string.texture4,
						createActionIntent(mContext, type, 4))
				.addAction(R.drawable.ic_full_reply, R.string.texture3,
						createActionIntent(mContext, type, 3))
				.addAction(R.drawable.ic_full_reply, R.string.texture1,
						createActionIntent(mContext, type, 1))
				.addAction(R.drawable.ic_full_reply, R.string.texture2,
						createActionIntent(mContext, type, 2))
				.addAction(R.drawable.ic_notification_close,
						R.string.notification_not_today,
						createDismissIntent(mContext, type))
				.addAction(R.drawable.ic_notification_later,
						R.string.notification_later,
						createLaterIntent(mContext, type));

		// ID 123 is what removeCervixNotification cancels; the two must match.
		mBuilder.show(123);
	}

	/**
	 * Fires when the user swipes a notification away. Request code 6434, the distinct action and
	 * the URI data keep it apart from the button intents. onReceive maps it to
	 * NotificationEvents.onDiscarded.
	 */
	private static PendingIntent createDiscardedIntent(Context mContext,
			String type) {
		Intent i = new Intent(mContext, NotificationHelper.class);
		i.setAction("de.norrirel.NOTIFICATION_DISCARDED");
		i.putExtra("type", type);
		i.setData(Uri.parse(i.toUri(Intent.URI_INTENT_SCHEME)));
		return PendingIntent.getBroadcast(mContext, 6434, i,
				PendingIntent.FLAG_ONE_SHOT);
	}

	public static void createTemperatureNotification(Context mContext) {
		Log.d("NotificationHelper", "createTemperatureNotification()");
		showTemperatureNotification(mContext, false);
	}

	public static void createTemperatureReminderNotification(Context mContext) {
		Log.d("NotificationHelper", "createTemperatureReminderNotification()");
		showTemperatureNotification(mContext, true);
	}

	/**
	 * Cancels ID 127 first, then shows the menstruation question under that same ID with tracker
	 * code 5. Its four answer buttons send values 6, 10, 9 and 8.
	 */
	public static void createMenstruationTodayNotification(Context mContext) {
		removeFertileNotification(mContext);
		Log.d("NotificationHelper", "createMenstruationTodayNotification()");

		NotificationTracker.track(mContext, 5);

		NotificationBuilder mBuilder = new NotificationBuilder(mContext)
				.setTitle(R.string.notification_menstruation_today_title)
				.setMessage(R.string.notification_menstruation_today_message)
				.setSmallIcon(R.drawable.ic_launcher)
				.setColor(R.color.green4)
				.setBackground(R.drawable.bg_cyclecalendar)
				.setDeleteIntent(createDiscardedIntent(mContext, "menstruation.today"))
				.setCategory(NotificationCompat.CATEGORY_ALARM)
				.setMakeSound(true)
				.addAction(R.drawable.ic_full_reply,
						R.string.wearable_action_no_menstruation,
						createActionIntent(mContext, "menstruation.today", 6))
				.addAction(R.drawable.ic_full_reply,
						R.string.wearable_action_high_menstruation,
						createActionIntent(mContext, "menstruation.today", 10))
				.addAction(R.drawable.ic_full_reply,
						R.string.wearable_action_medium_menstruation,
						createActionIntent(mContext, "menstruation.today", 9))
				.addAction(R.drawable.ic_full_reply,
						R.string.wearable_action_low_menstruation,
						createActionIntent(mContext, "menstruation.today", 8));

		mBuilder.show(127);
	}

	/**
	 * The "soon" variants read their day count from WearSettings at the moment of the call and
	 * pass it both as the plural quantity and as the format argument.
	 */
	public static void createMenstruationSoonNotification(Context mContext) {
		removeFertileNotification(mContext);
		Log.d("NotificationHelper", "createMenstruationSoonNotification()");

		showNotification(mContext, "menstruation.soon", 127,
				4,
				R.string.notification_menstruation_soon_title,
				R.plurals.notification_menstruation_soon_message,
				WearSettings.daysUntilMenstruation);
	}

	public static void createOvulationSoonNotification(Context mContext) {
		removeFertileNotification(mContext);
		Log.d("NotificationHelper", "createOvulationSoonNotification()");

		showNotification(mContext, "ovulation.soon", 127,
				8,
				R.string.notification_ovulation_soon_title,
				R.plurals.notification_ovulation_soon_message,
				WearSettings.daysUntilOvulation);
	}

	public static void createOvulationTodayNotification(Context mContext) {
		removeFertileNotification(mContext);
		Log.d("NotificationHelper", "createOvulationTodayNotification()");

		showNotification(mContext, "ovulation.today", 127,
				9,
				R.string.notification_ovulation_today_title,
				R.string.notification_ovulation_today_message);
	}

	public static void createFertileSoonNotification(Context mContext) {
		removeFertileNotification(mContext);
		Log.d("NotificationHelper", "createFertileSoonNotification()");

		showNotification(mContext, "fertile.soon", 127,
				6,
				R.string.notification_fertile_soon_title,
				R.plurals.notification_fertile_soon_message,
				WearSettings.daysUntilFertile);
	}

	public static void createFertileTodayNotification(Context mContext) {
		removeFertileNotification(mContext);
		Log.d("NotificationHelper", "createFertileTodayNotification()");

		showNotification(mContext, "fertile.today", 127,
				7,
				R.string.notification_fertile_today_title,
				R.string.notification_fertile_today_message);
	}

	/**
	 * Each remove method cancels the fixed ID its matching show method uses. Changing an ID in one
	 * place requires changing it in the other.
	 */
	public static void removeCervixNotification(Context mContext) {
		Log.d("NotificationHelper", "removeCervixNotification()");
		NotificationManagerCompat.from(mContext).cancel(123);
	}

	public static void removeTemperatureNotification(Context mContext) {
		Log.d("NotificationHelper", "removeTemperatureNotification()");
		NotificationManagerCompat.from(mContext).cancel(125);
	}

	public static void removeFertileNotification(Context mContext) {
		Log.d("NotificationHelper", "removeFertileNotification()");
		NotificationManagerCompat.from(mContext).cancel(127);
	}

	/**
	 * Creates the intent that is broadcast when a notification action is
	 * clicked.
	 */
	private static Intent createClickIntent(Context context) {
		// Both the cervix and menstruation answer buttons and the overview button start from this
		// intent. createActionIntent then adds the type, value and wearable extras.
		Intent i = new Intent(context, NotificationHelper.class);
		i.setAction("de.norrirel.NOTIFICATION_CLICK");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		return i;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("NotificationHelper", "Got action " + intent.getAction());
		String type = intent.getStringExtra("type");

		// On boot, reschedules the general alarms and then schedules the cervix and temperature
		// alarms only if their settings are enabled.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			AlarmScheduler.scheduleAll(context);
			if (WearSettings.cervixEnabled) {
				AlarmScheduler.schedule(context, "notification.cervix");
			}
			if (WearSettings.temperatureEnabled) {
				AlarmScheduler.schedule(context, "notification.temperature");
			}
		} else if ("de.norrirel.NOTIFICATION_DISCARDED".equals(intent.getAction())) {
			NotificationEvents.onDiscarded(context,
					NotificationType.fromKey(intent.getStringExtra("type")));
		} else if ("de.norrirel.NOTIFICATION_CLICK".equals(intent.getAction())) {
			// A click without a value extra reports -1.
			NotificationEvents.onClicked(
					context,
					NotificationType.fromKey(intent
							.getStringExtra("type")), today(), intent.getIntExtra("value", -1));

			// close notifications.
			if ("cervix".equals(type) || "cervix.reminder".equals(type)) {
				removeCervixNotification(context);
			} else if ("temperature".equals(type)
					|| "temperature.reminder".equals(type)) {
				removeTemperatureNotification(context);
			} else {
				removeFertileNotification(context);

				// Only showNotification's button sends value 12. FLAG_ACTIVITY_NEW_TASK is
				// required because a receiver's Context is not an activity.
				if (intent.getIntExtra("value", -1) == 12) {
					// open the main activity
					Intent i = new Intent(context, Main.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
			}
		} else if (ACTION_LATER.equals(intent.getAction())
				|| "de.norrirel.STFU".equals(intent.getAction())) {

			// close notifications.
			if ("cervix".equals(type) || "cervix.reminder".equals(type)) {
				removeCervixNotification(context);
			} else if ("temperature".equals(type)
					|| "temperature.reminder".equals(type)) {
				removeTemperatureNotification(context);
			}
			if (ACTION_LATER.equals(intent.getAction())) {
				NotificationEvents.onLater(context, NotificationType.fromKey(type));
			} else {
				NotificationEvents.onDismissed(context, NotificationType.fromKey(type));
			}
		} else if (type != null) {
			Log.v("AlarmReceiver", "Got alarm for type " + type);
			int today = today();
			// While the phone is reachable, the watch shows nothing for the alarm.
			if (!WearSettings.phoneDisconnected) {
				Log.i("NotificationHelper",
						"Device is online, let's wait for a device notification. Skipping notification.");
			} else {
				if ("cervix".equals(type)) {
					// Cervix and temperature notices need more than four days since lastUpdateDay.
					// For example, with today at 11574, a lastUpdateDay of 11569 gives 5 and the
					// notice shows, while 11570 gives 4 and it does not.
					if ((today - WearSettings.lastUpdateDay) > 4 && WearSettings.cervixEnabled) {
						createCervixNotification(context);
					}
				} else if ("cervix.reminder".equals(type)) {
					if ((today - WearSettings.lastUpdateDay) > 4 && WearSettings.cervixEnabled) {
						createCervixReminderNotification(context);
					}
				} else if ("temperature".equals(type)) {
					if ((today - WearSettings.lastUpdateDay) > 4 && WearSettings.temperatureEnabled) {
						createTemperatureNotification(context);
					}
				} else if ("temperature.reminder".equals(type)) {
					if ((today - WearSettings.lastUpdateDay) > 4 && WearSettings.temperatureEnabled) {
						createTemperatureReminderNotification(context);
					}
				} else if ("fertile.soon".equals(type)) {
					// The fertile and ovulation notices skip the day check and depend only on
					// fertileEnabled.
					if (WearSettings.fertileEnabled) {
						createFertileSoonNotification(context);
					}
				} else if ("fertile.today".equals(type)) {
					if (WearSettings.fertileEnabled) {
						createFertileTodayNotification(context);
					}
				} else if ("ovulation.soon".equals(type)) {
					if (WearSettings.fertileEnabled) {
						createOvulationSoonNotification(context);
					}
				} else if ("ovulation.today".equals(type)) {
					if (WearSettings.fertileEnabled) {
						createOvulationTodayNotification(context);
					}
				} else if ("ovulation.outdated".equals(type)) {
					// "ovulation.outdated" shows nothing. It only cancels ID 127, and only when
					// menstruation notifications are enabled.
					if (WearSettings.menstruationEnabled) {
						removeFertileNotification(context);
					}
				} else if ("menstruation.soon".equals(type)) {
					if (WearSettings.menstruationEnabled) {
						createMenstruationSoonNotification(context);
					}
				} else if ("menstruation.today".equals(type)) {
					if (WearSettings.menstruationEnabled) {
						createMenstruationTodayNotification(context);
					}
				} else {
					// An unrecognized type is only logged and does not change any notification.
					Log.e("AlarmReceiver", "Got unknown alarm \"" + type + "\"!");
				}
			}
		}
	}
}
