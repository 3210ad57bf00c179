/*
 * Shows the reminder settings from preferences_reminders and hands this fragment to a
 * NotificationScheduler. The scheduler's enablePreferences runs on every onResume and
 * disablePreferences on every onPause, so the two alternate with the fragment's visibility.
 */
package de.norrirel.cyclecalendar.fragments;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import de.norrirel.cyclecalendar.R;

import unnamed.NotificationScheduler;
import unnamed.PreferenceLookupSecondary;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ReminderFragment extends PreferenceFragment implements PreferenceLookupSecondary {

    private NotificationScheduler reminderManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_reminders);
        // Created in onCreate, which runs before any onResume or onPause, so both callbacks always
        // find it set.
        reminderManager = new NotificationScheduler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        reminderManager.enablePreferences();
    }

    @Override
    public void onPause() {
        super.onPause();
        reminderManager.disablePreferences();
    }
}
