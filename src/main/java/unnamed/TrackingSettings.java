package unnamed;

import de.norrirel.cyclecalendar.NorriRelApplication;

/** Holds all settings related to tracking (but not the tracking itself) */
public class TrackingSettings {
    /** Getter for version name */
    public static String getVersionName() {
        // This is hard-coded. Tracker sends appVersion "1.3.5-PlayStore" on its own, so the two
        // need updating together.
        return "1.3.5-PlayStore (77)";
    }

    /** Getter for IVW tracking setting */
    public static boolean isIvwTrackingEnabled() {
        // Both settings default to true when the key is unset, so tracking stays on until the user
        // opts out.
        return NorriRelApplication.getPreferences().getBoolean("smz", true);
    }

    /** Getter for Google Analytics tracking setting */
    public static boolean isAnalyticsTrackingEnabled() {
        return NorriRelApplication.getPreferences().getBoolean("ana", true);
    }
}
