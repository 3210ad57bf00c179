/*
 * Saves a checkbox's state as a boolean preference under the given key. A tracking event carrying
 * the key and new state is sent first, then the value is stored with the asynchronous apply().
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.activities.ProtocolHandler;

public class PreferenceToggleListener implements CompoundButton.OnCheckedChangeListener
{
    final String key;
    final ProtocolHandler handler;

    public PreferenceToggleListener(ProtocolHandler handler, String key) {
        this.handler = handler;
        this.key = key;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Tracked on every change, in both directions.
        Tracker.trackEvent(TrackingEvent.trackingOptOut(key, isChecked));

        SharedPreferences.Editor preferenceEditor = NorriRelApplication.getPreferences().edit();
        preferenceEditor.putBoolean(key, isChecked);
        preferenceEditor.apply();
    }
}
