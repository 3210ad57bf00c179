package unnamed;

import android.content.Context;

/**
 * This class encapsulates ivw tracking.
 */
public class AnalyticsHelper {

    /**
     * Nothing is logged for a null page, for a null ivw page name, or when the smz setting is off.
     */
    static void reportViewAppeared(TrackablePage m) {
        // check if ivw tracking is enabled before doing anything
        if (TrackingSettings.isIvwTrackingEnabled() && m != null && m.getIvwPage() != null) {
            IolSession.logEvent(AnalyticsEvent.ViewAppeared, m.getIvwPage(), null);
        }
    }

    public static void setAnalyticsOptOut(Context context) {
        IolSession.initIOLSession(context, "aadnemoz", false);
    }
}
