/*
 * Drops events older than a cache time given in seconds, expecting the array to be ordered oldest
 * first by Event.getTimestamp. A fast path returns the input array itself when the first event is
 * recent enough. Otherwise a new array is built by walking backwards from the newest event.
 */
package unnamed;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EventAgeFilter {

    /**
     * With the clock at 1000 s and cacheTime 300, smallTimestamp is 700; for timestamps 600, 750,
     * 900 the loop keeps 900, then 750, and stops at 600, returning [900, 750] newest first.
     */
    static final JSONArray filterByAge(JSONArray events, int cacheTime) {
        JSONArray filtered = new JSONArray();

        // An empty input yields a new empty array, not the input itself.
        if (events.length() == 0) {
            return filtered;
        }

        Logger2.verbose("Age filtering " + events.length() + " events.");
        try {

            long currentTimestamp = new Date().getTime() / 1000L;

            // filter the contained events by age, if needed
            long smallTimestamp = currentTimestamp - cacheTime;
            Logger.logDebug("Current timestamp: " + currentTimestamp);
            Logger.logDebug("Current cache time: " + cacheTime);
            Logger.logDebug("Minimum age: " + smallTimestamp);

            JSONObject firstEvent = events.optJSONObject(0);
            // A missing or non-object first element also takes this path and returns the input
            // unfiltered.
            if (firstEvent == null || Event.getTimestamp(firstEvent) >= smallTimestamp) {
                Logger2.verbose("No events removed. All events were created in the last " + cacheTime +
                        " seconds.");
                return events;
            }
            Logger.logDebug("Filtering needed.");
            // The break relies on the ascending order: once one event is too old, all earlier ones
            // are treated as older and are not examined.
            for (int i = events.length() - 1; i >= 0; i--) {
                JSONObject event = events.getJSONObject(i);
                long timestamp = Event.getTimestamp(event);
                if (timestamp < smallTimestamp) {
                    break;
                } else {
                    filtered.put(event);
                }
            }

        } catch (JSONException ex) {
            // On an exception, the events collected so far are still returned.
            Logger2.warn(ex + " when age filtering events:" + ex.getMessage());
        } catch (Exception ex) {
            Logger2.warn(ex + " when age filtering events:" + ex.getMessage());
        }

        if (filtered.length() == 0) {
            Logger2.verbose("All " + events.length() + " events enqueued for dispatching are older than " +
                    cacheTime + " s. All events will be deleted");
        } else {
            Logger2.verbose("Removed " + (events.length() - filtered.length()) +
                    " events that are older than " + cacheTime + "s");
            Logger2.verbose("Keeping " + filtered.length() + " filtered events out of " + events.length() +
                    " total enqueued events.");
        }

        return filtered;
    }
}
