package unnamed;

import android.content.res.Configuration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This is the internal class for handling the event tracking.
 * 
 */
final class EventTracker {

	static void trackEvent(EventIdentity identity) {
		trackEvent(identity, null, null);
	}

	static void trackEvent(EventIdentity identity, String category, String comment) {

		// The orientation is read from the app context's current configuration at tracking time,
		// not passed in by the caller.
		if (identity == AnalyticsEvent.DeviceOrientationChanged) {
            Configuration config = IolSession.getInstance().getAppContext().getResources().getConfiguration();
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				trackOrientationEvent(AnalyticsEvent.DeviceOrientationChanged, Orientation.Landscape, category, comment);
			} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
				trackOrientationEvent(AnalyticsEvent.DeviceOrientationChanged, Orientation.Portrait, category, comment);
			} else if (config.orientation == Configuration.ORIENTATION_SQUARE) {
				trackOrientationEvent(AnalyticsEvent.DeviceOrientationChanged, Orientation.Square, category, comment);
			} else {
				// Any orientation value not matched above, such as undefined, is reported as
				// Unknown.
				trackOrientationEvent(AnalyticsEvent.DeviceOrientationChanged, Orientation.Unknown, category, comment);
			}
		} else {
			// Every other identity is enqueued without a parameter object.
			Event event = new Event(identity, category, comment);
			IolSession.getInstance().enqueueEvent(event);
		}

	}

	/**
	 * Handle device orientation changed event tracking.
	 * <p>
	 * For now only device orientation changed event is supported.
	 * 
	 * @param identity
	 *            Event to track
	 * @param orientation
	 *            Orientation value for the event parameter
	 * @param category
	 *            Category value for the event
	 * @param comment
	 *            Comment value for the event
	 */
    static final void trackOrientationEvent(AnalyticsEvent identity, Orientation orientation, String category, String comment) {
        // Any identity other than DeviceOrientationChanged is ignored without logging.
        if(identity == AnalyticsEvent.DeviceOrientationChanged) {
            JSONObject parameter = new JSONObject();
            try {
                // If this put fails, the event is still enqueued, with an empty parameter object.
                parameter.put("orientation", orientation.getCode());
            } catch (JSONException e) {
                Logger2.error(e+" when adding device orientation type to deviceOrientation.changed: "+e.getMessage());
            } catch (Exception e) {
                Logger2.error(e+" when adding device orientation type to deviceOrientation.changed: "+e.getMessage());
            }

            Event event = new Event(identity, category, comment, parameter);
            IolSession.getInstance().enqueueEvent(event);
        }
    }
}
