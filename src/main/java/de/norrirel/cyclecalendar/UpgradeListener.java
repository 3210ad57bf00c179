/*
 * Reacts to this app's own package being replaced: it records the upgrade in preferences and
 * refreshes the push client. It then reschedules the reminder alarms the same way the boot branch
 * of NotificationHelper.onReceive does.
 */
package de.norrirel.cyclecalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import unnamed.CycleRepository;
import unnamed.ReminderSettings;
import unnamed.NotificationScheduler;

public class UpgradeListener extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		// The data string check makes replacements of other packages do nothing.
		if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction()) && "package:de.norrirel.cyclecalendar".equals(intent.getDataString())) {
			Log.i("CycleApp", "Upgrade detected");
			final SharedPreferences preferences = NorriRelApplication.getPreferences();
			// "Upgrades" counts from 0, so the first upgrade stores 1. "registration_id" is
			// removed before refreshPushClient runs.
			preferences.edit().remove("registration_id").putInt("Upgrades", preferences.getInt("Upgrades", 0) + 1).putInt("LastUpgrade", CycleRepository.today()).apply();
			NorriRelApplication.refreshPushClient();
			final ReminderSettings reminderSettings = NorriRelApplication.getDataHelper().reminders;
			NotificationScheduler.scheduleEnabledAlarms(context);
			if (reminderSettings.cervix.isEnabled())
				NotificationScheduler.scheduleAlarm(context, "notification.cervix");
			if (reminderSettings.temperature.isEnabled())
				NotificationScheduler.scheduleAlarm(context, "notification.temperature");
		}
	}
}
