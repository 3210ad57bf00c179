/*
 * Asks the user, once a reminder request flag is set in the shared preferences, whether to turn on
 * the temperature or cervix reminder. The constructor does all the work: it checks the flag and
 * drops it silently if that reminder is already enabled. Otherwise it shows a dialog with this
 * object as button and cancel listener. Every answer except the neutral button removes the request
 * flag. The positive button also enables the reminder, schedules its alarm and shows a
 * confirmation whose neutral button opens the reminder settings.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceActivity;
import android.support.v7.app.AlertDialog;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.activities.SettingsOverview;
import de.norrirel.cyclecalendar.fragments.ReminderFragment;

public class ReminderDialogListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

	private final Context context;
	private final String prefKey;

	/**
	 * Shows the reminder dialog if the flag stored under the given preference key is set.
	 */
	public ReminderDialogListener(Context context, String prefKey) {
		this.context = context;
		this.prefKey = prefKey;
		if (NorriRelApplication.getPreferences().getBoolean(prefKey, false)) {
			// Any key other than the cervix request is treated as the temperature request, both
			// for the message and for the enabled check.
			boolean isCervix = "notification.cervix.request".equals(prefKey);
			int msg = R.string.reminderDialogMessageTemperature;
			boolean done;
			if (isCervix) {
				done = NorriRelApplication.getDataHelper().reminders.cervix.isEnabled();
				msg = R.string.reminderDialogMessageCervix;
			} else {
				done = NorriRelApplication.getDataHelper().reminders.temperature.isEnabled();
			}
			// Removing the flag stops the dialog from being offered until the flag is set again.
			if (done) {
				SharedPreferences.Editor edit = NorriRelApplication.getPreferences().edit();
				edit.remove(prefKey);
				edit.apply();
			} else {
				// Both buttons are handled by onClick, and dismissing the dialog by cancelling
				// goes to onCancel.
				new AlertDialog.Builder(context, 2131558701).setTitle(R.string.timeForReminder).setMessage(msg)
						.setPositiveButton(R.string.alertDnu, this).setNegativeButton(R.string.alertYes, this)
						.setCancelable(true).setOnCancelListener(this).show();
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		SharedPreferences.Editor edit = NorriRelApplication.getPreferences().edit();
		edit.remove(prefKey);
		edit.apply();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Of the dialogs built here, only the confirmation has a neutral button, so this branch
		// opens the settings screen and leaves the preferences untouched.
		if (which == DialogInterface.BUTTON_NEUTRAL) {
			Intent intent = new Intent(context, SettingsOverview.class);
			intent.putExtra("cat", 2131099654);

			// From Honeycomb on, the standard PreferenceActivity extra tells the settings activity
			// to open the reminder fragment directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, ReminderFragment.class.getName());
			}

			context.startActivity(intent);
		} else {
			SharedPreferences.Editor edit = NorriRelApplication.getPreferences().edit();
			edit.remove(prefKey);
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// Stripping the suffix turns the request key into the reminder's own key, e.g.
				// "notification.temperature.request" becomes "notification.temperature", which is
				// stored as true.
				String disable = prefKey.replace(".request", "");
				edit.putBoolean(disable, true);
				NotificationScheduler.scheduleAlarm(context, disable);
				String type;
				String prefTime;
				boolean isCervix = "notification.cervix.request".equals(prefKey);
				if (isCervix) {
					type = context.getString(R.string.cervix);
					// The time shown comes from the matching ".time" preference, or from the
					// resource default when it was never set.
					prefTime = NorriRelApplication.getPreferences().getString("notification.cervix.time",
							context.getString(R.string.defaultNotificationTimeCervix));
				} else {
					type = context.getString(R.string.temperature);
					prefTime = NorriRelApplication.getPreferences().getString("notification.temperature.time",
							context.getString(R.string.defaultNotificationTimeTemperature));
				}
				String msg = context.getString(R.string.reminderSetMessage, type, prefTime);
				new AlertDialog.Builder(context, 2131558701).setTitle(R.string.reminderSetTitle).setMessage(msg)
						.setPositiveButton(android.R.string.yes, null)
						.setNeutralButton(R.string.disableNotification, this).setCancelable(true).show();
			}
			// One apply covers both the removed request and, for the positive button, the enabled
			// reminder.
			edit.apply();
		}
	}

}
