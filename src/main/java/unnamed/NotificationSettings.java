/*
 * Holds one reminder's enabled flag and time of day, read from preferences under its key with
 * resource defaults, plus the hold-down day before which it is not due. load refills every field
 * and is called again by ReminderSettings when settings change; HoldDownObserver updates holdDown
 * between loads.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import de.norrirel.cyclecalendar.R;

public class NotificationSettings {
    private final String prefKey;
    private final int enabledResId;
    private final int timeResId;
    private boolean enabled;
    private String time;
    int menstruationLength;
    /**
     * Package-private so HoldDownObserver can write it; load resets it to the stored holddown
     * preference, 0 if absent.
     */
    int holdDown;


    NotificationSettings(Context context, SharedPreferences preferences, String prefKey, int enabledResId, int timeResId) {
        this.enabledResId = enabledResId;
        this.timeResId = timeResId;
        this.prefKey = prefKey;
        // This call is virtual: a subclass's load override runs here before that subclass's
        // constructor finishes.
        load(context.getResources(), preferences);

        // Recomputes holdDown whenever cycle data changes, on the main thread after the change, as
        // the content service delivers it: never inside the repository that is notifying.
        context.getContentResolver().registerContentObserver(CycleContract.cyclesUri, true, new HoldDownObserver(this, new Handler(Looper.getMainLooper())));

    }

    public void load(Resources resources, SharedPreferences preferences) {
        enabled = preferences.getBoolean(prefKey, resources.getBoolean(enabledResId));
        time = preferences.getString(prefKey + ".time", resources.getString(timeResId));
        holdDown = preferences.getInt(prefKey + ".holddown", 0);
        menstruationLength = preferences.getInt("cycle.menstruation_length", resources.getInteger(R.integer.pref_cycle_menstruation_length_def));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getTime() {
        return time;
    }

    public boolean isDue() {
        return isEnabled() && (CycleRepository.today() > holdDown);
    }
}
