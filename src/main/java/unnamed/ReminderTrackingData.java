/*
 * Builds the tracking values for a launch from a reminder. The source says Wearable or Android
 * depending on the "wearable" extra. The detail is the capitalised reminder source, so "period"
 * becomes "Period Reminder". The cluster, intention and method are only added when
 * consumeFirstRun() returns true. In that case a "query" extra also triggers a toast saying the
 * search found nothing.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.activities.MainActivity;

import java.util.HashMap;
import java.util.Locale;

public class ReminderTrackingData extends HashMap<TrackingParam, String>
{
    final MainActivity activity;
    final Intent intent;
    final String reminderSource;
    final SharedPreferences preferences;

    public ReminderTrackingData(MainActivity activity, int size, Intent intent, String reminderSource, SharedPreferences preferences)
    {
        super(size);
        this.activity = activity;
        this.intent = intent;
        this.reminderSource = reminderSource;
        this.preferences = preferences;

        boolean fromWearable = intent.getBooleanExtra("wearable", false);
        put(TrackingParam.trafficSource, "Zykluskalender " + (fromWearable ? "Wearable" : "Android"));
        // An empty reminderSource makes substring(0, 1) throw.
        put(TrackingParam.trafficSourceDetail, reminderSource.substring(0, 1).toUpperCase(Locale.US) + reminderSource.substring(1) + " Reminder");

        if (NorriRelApplication.consumeFirstRun())
        {
            // Example: with both "value" and "query" extras the cluster becomes "Push-Meldungen
            // mit Eingabe über Suche".
            String campaignCluster = "Push-Meldungen";
            if (intent.hasExtra("value")) {
                campaignCluster += " mit Eingabe";
            }
            if (intent.hasExtra("query"))
            {
                campaignCluster += " über Suche";

                Toast.makeText(activity,
                        "Deine Suche nach \"" + intent.getStringExtra("query") + "\" war erfolglos.",
                        Toast.LENGTH_LONG).show();
            }
            put(TrackingParam.trafficSourceDetailCluster, campaignCluster);

            String ambition = preferences.getString("ambition", null);
            put(TrackingParam.userIntention, ambition);

            String method = preferences.getString("method", null);
            put(TrackingParam.userCalculationMethod, method);
        }
    }
}
