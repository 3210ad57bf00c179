/*
 * Builds the tracking values for a normal app launch from the launching intent and the
 * preferences. A VIEW intent with the browsable category gets the link traffic-source values. Any
 * other intent gets the direct-entry values. The stored intention and method are always added.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import de.norrirel.cyclecalendar.activities.MainActivity;

import java.util.HashMap;
import java.util.Set;

public class LaunchTrackingData extends HashMap<TrackingParam, String> {
    final MainActivity activity;
    final Intent intent;
    final SharedPreferences preferences;

    /**
     * size is only the initial capacity; five keys are always put.
     */
    public LaunchTrackingData(MainActivity activity, int size, Intent intent, SharedPreferences preferences) {
        super(size);
        this.activity = activity;
        this.intent = intent;
        this.preferences = preferences;

        // Logs the browser's application id when one is present; it does not change any tracking
        // value.
        if (intent.getExtras() != null && intent.getExtras().containsKey("com.android.browser.application_id")) {
            Log.d("Start", "Started via URL by app " + intent.getExtras().getString("com.android.browser.application_id"));
        }

        String intentAction = intent.getAction();
        Set<String> categories = intent.getCategories();
        // The category set can be null, so it is checked before contains().
        if (Intent.ACTION_VIEW.equals(intentAction) && categories != null && categories.contains(Intent.CATEGORY_BROWSABLE)) {
            put(TrackingParam.trafficSource, "Beiboote");
            put(TrackingParam.trafficSourceDetail, "ExampleCommunity");
            put(TrackingParam.trafficSourceDetailCluster, "ExampleCommunity");
        } else {
            put(TrackingParam.trafficSource, "Zykluskalender Android");
            put(TrackingParam.trafficSourceDetail, "Direkteingabe/Bookmark");
            put(TrackingParam.trafficSourceDetailCluster, "Direkteingabe/Bookmark");
        }

        // A missing preference gives null, which the HashMap keeps as the value.
        put(TrackingParam.userIntention, preferences.getString("ambition", null));
        put(TrackingParam.userCalculationMethod, preferences.getString("method", null));
    }
}
