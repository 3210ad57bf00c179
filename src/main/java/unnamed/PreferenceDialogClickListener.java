package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import de.norrirel.cyclecalendar.views.CustomDialogPreference;

/**
 * Handles the selection of an option in the dialog of a {@link CustomDialogPreference}
 * and updates the notification settings accordingly.
 * @see CustomDialogPreference for more info
 */
public class PreferenceDialogClickListener implements DialogInterface.OnClickListener {
    final CustomDialogPreference preference;

    /**
     * Knows about the related preference
     * @param preference The related preference
     */
    public PreferenceDialogClickListener(CustomDialogPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The index is stored first so that the positive-button call below sees the new selection.
        CustomDialogPreference.setSelectedIndex(preference, which);

        SharedPreferences.Editor editor = preference.getSharedPreferences().edit();
        // Only indexes 0 and 1 change settings. Any other index still stores the selection,
        // confirms and dismisses.
        switch(which) {
            case 0:
                editor.putBoolean("notification.fertile", true);
                editor.putBoolean("notification.cervix.request", true);
                NotificationScheduler.scheduleAlarm(preference.getContext(), "notification.fertile");
                break;

            case 1:
                editor.putBoolean("notification.temperature.request", true);
                editor.putBoolean("notification.cervix.request", true);
                editor.putBoolean("notification.fertile", false);
                NotificationScheduler.refreshAlarms(preference.getContext(), "notification.fertile");
                break;
        }
        // apply() updates the in-memory preferences at once, so the click handler called next
        // reads the new values.
        editor.apply();

        preference.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog.dismiss();
    }
}
