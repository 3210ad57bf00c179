/*
 * Pushes page views and events to the tag manager data layer after checking the IVW and analytics
 * switches in TrackingSettings. trackPage merges base parameters, page levels, account state and
 * caller parameters, and when analytics is on it also adds campaign values read from preferences.
 * trackEvent sends category, action, label and a non-interaction flag. The two methods share
 * trackedKeys: every key that a page view or event sends with a value is remembered, and the next
 * page view first sets each remembered key to null. baseParams is built once at class
 * initialization, so install date, session date and accessibility state keep their first values.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;

import com.google.android.gms.tagmanager.DataLayer;

import de.norrirel.cyclecalendar.NorriRelApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Tracker {

    private static String currentPageName = "Unknown";

    /** Parameters sent with every page view */
    private static final Map<String, Object> baseParams = DataLayer.mapOf("devMode", false,
            "appVersion", "1.3.5-PlayStore",
            "appStoreInfo", StoreConfig.store.name(),
            "pageArea", "acme android zykluskalender app",
            "pageLayoutVariant", "smartphone",
            // The dates are rounded to day, week, month, quarter accuracy
            "pageType", "universal",
            "appInstallDate", getInstallDate(),
            "sessionDate", getSessionDate(),
            "deviceOrientation", "portrait",
            "pageCountry", "de",
            "pageLanguage", "de_DE",
            "accessibilityEnabled", isAccessibilityEnabled()
    );

    /** Keys sent with a value before; they must be explicitly overwritten with null to remove them */
    private static Set<String> trackedKeys = new HashSet<String>(20);

    /**
     * This runs only once, while baseParams is built. Any exception during the service lookup
     * leaves the result false.
     */
    private static boolean isAccessibilityEnabled() {
        boolean accessibilityEnabled = false;
        try {
            accessibilityEnabled = ((AccessibilityManager)NorriRelApplication.getAppContext().getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled();
        } catch (Exception e) { }
        return accessibilityEnabled;
    }

    /**
     * Track a UI Element (on the click)
     */
    public static void trackPage(TrackablePage uiElement) {
        trackPage(uiElement, null);
    }

    /**
     * Track a UI Element with some additional parameters
     */
    public static void trackPage(TrackablePage uiElement, Map<TrackingParam, String> parameters) {
        if (uiElement == null) {
            return;
        }

        // The checkpoint log comes before the level-one check, so elements without a first level
        // are still logged for the TestFairy store.
        if(StoreConfig.store == StoreLink.TestFairy) {
            Log.v("testfairy-checkpoint", uiElement.getPageLevel1() + "/" + uiElement.getPageLevel2() + "/" + uiElement.getPageLevel3());
        }

        // Without a first level nothing is pushed, IVW is not reported and trackedKeys stays as it
        // was.
        if (uiElement.getPageLevel1() == null) {
            return;
        }

        // Use size optimisation over exact amount, so a new map doesn't have to expand
        Map<String, Object> trackingParams = new HashMap<String, Object>(baseParams.size() + trackedKeys.size() + 10);

        // Previously tracked keys must be explicitly overwritten with null to remove them
        for(String trackedKey : trackedKeys) {
            // These nulls go in first so that baseParams and every later put override them. A
            // remembered key that nothing else sets reaches the data layer as null.
            trackingParams.put(trackedKey, null);
        }

        trackingParams.putAll(baseParams);

        String agof = uiElement.getPageLevel1();

        // When IVW is on but the IVW page is empty, the key is left untouched: it is null if it
        // was remembered, and absent otherwise.
        if (TrackingSettings.isIvwTrackingEnabled()) {
            // IVW Parameters
            String ivwPage = uiElement.getIvwPage();

            if (StringUtils.isNotEmpty(ivwPage)) {
                trackingParams.put(TrackingParam.agof.getKey(), ivwPage);
            }
        } else {
            trackingParams.put(TrackingParam.agof.getKey(), "DISABLED");
        }

        // Traffic Source and TrafficSourceDetails are always set to null
        trackingParams.put(TrackingParam.trafficSource.getKey(), null);
        trackingParams.put(TrackingParam.trafficSourceDetail.getKey(), null);
        trackingParams.put(TrackingParam.trafficSourceDetailCluster.getKey(), null);

        trackingParams.put("pageLevel1", uiElement.getPageLevel1());
        trackingParams.put("pageLevel2", uiElement.getPageLevel2());
        trackingParams.put("pageLevel3", uiElement.getPageLevel3());

        // pageName joins the levels with slashes, and level three is used only when level two is
        // present. Example: levels calendar, month, null give calendar/month, while calendar,
        // null, day give calendar.
        if (uiElement.getPageLevel2() != null) {
            agof += "/" + uiElement.getPageLevel2();

            if (uiElement.getPageLevel3() != null) {
                agof += "/" + uiElement.getPageLevel3();
            }
        }

        trackingParams.put("pageName", agof);

        // The account is read from the app data helper on each call.
        trackingParams.put(TrackingParam.loginState.getKey(), NorriRelApplication.getDataHelper().account.loggedIn ? "logged_in" : "anonymous");
        trackingParams.put(TrackingParam.accountType.getKey(), NorriRelApplication.getDataHelper().account.accountType);

        // Add any additional, manually passed-in tracking parameters
        if (parameters != null && !parameters.isEmpty()) {
            // Caller parameters override every key put above. Campaign keys and appPushCategories
            // are put afterwards and win over them.
            for (Map.Entry<TrackingParam, String> entry : parameters.entrySet()) {
                trackingParams.put(entry.getKey().getKey(), entry.getValue());
            }
        }

        // The IVW report is sent whether or not analytics tracking is on.
        AnalyticsHelper.reportViewAppeared(uiElement);

        // When analytics is off, nothing is pushed and trackedKeys is left unchanged for the next
        // page view.
        if (TrackingSettings.isAnalyticsTrackingEnabled()) {
            SharedPreferences sharedPreferences = NorriRelApplication.getPreferences();

            // Right after an install, missing campaign parameters are sent once as empty strings instead of null
            String defaultValue;
            // The flag defaults to true, so only a stored false selects empty strings. Removing
            // the flag makes every later call read the default and fall back to null.
            if (!sharedPreferences.getBoolean("appInstallTracked", true)) {
                sharedPreferences.edit().remove("appInstallTracked").apply();
                defaultValue = "";
            } else {
                defaultValue = null;
            }
            trackingParams.put(TrackingParam.CAMPAIGN_TRACKING_CAMPAIGN.getKey(), sharedPreferences.getString(TrackingParam.CAMPAIGN_TRACKING_CAMPAIGN.getKey(), defaultValue));
            trackingParams.put(TrackingParam.CAMPAIGN_TRACKING_CONTENT.getKey(), sharedPreferences.getString(TrackingParam.CAMPAIGN_TRACKING_CONTENT.getKey(), defaultValue));
            trackingParams.put(TrackingParam.CAMPAIGN_TRACKING_MEDIUM.getKey(), sharedPreferences.getString(TrackingParam.CAMPAIGN_TRACKING_MEDIUM.getKey(), defaultValue));
            trackingParams.put(TrackingParam.CAMPAIGN_TRACKING_SOURCE.getKey(), sharedPreferences.getString(TrackingParam.CAMPAIGN_TRACKING_SOURCE.getKey(), defaultValue));
            trackingParams.put(TrackingParam.CAMPAIGN_TRACKING_TERM.getKey(), sharedPreferences.getString(TrackingParam.CAMPAIGN_TRACKING_TERM.getKey(), defaultValue));

            // add activated push categories
            trackingParams.put("appPushCategories", NorriRelApplication.getDataHelper().reminders.getEnabledSummary());

            NorriRelApplication.getTagManager().getDataLayer().pushEvent("pageView", trackingParams);
            // Only keys sent with a non-null value are remembered. Keys sent as null are forgotten
            // until they are sent with a value again.
            trackedKeys.clear();
            for(Map.Entry<String,Object> trackedKey : trackingParams.entrySet()) {
                if(trackedKey.getValue() != null) {
                    trackedKeys.add(trackedKey.getKey());
                }
            }
        }
    }

    public static void trackEvent(TrackingEvent event) {
        trackEvent(event, null);
    }

    public static void trackEvent(TrackingEvent event, Map<TrackingParam, String> parameters) {

        // Discard and smartwatch actions are flagged as non-interaction events
        boolean touchedByTheUser = false;
        // Example: discardOnSmartwatch has the label discard on Smartwatch, which passes both
        // tests and yields eventNonInteraction 1. standard, with the label open, passes neither
        // and yields 0.
        if (event.action.startsWith(NotificationAction2.discard.toString())
                || event.action.endsWith("watch"))
        {
            touchedByTheUser = true;
        }

        // The capacity leaves room for the four fixed keys plus the caller parameters.
        Map<String, Object> trackingParams = new HashMap<String, Object>(4 + (parameters != null ? parameters.size() : 0));
        trackingParams.put("eventCategory", event.category);
        trackingParams.put("eventAction", event.action);
        trackingParams.put("eventLabel", event.label);
        trackingParams.put("eventNonInteraction", touchedByTheUser ? "1" : "0");

        // Add any additional, manually passed-in tracking parameters
        if (parameters != null && !parameters.isEmpty()) {
            for (Map.Entry<TrackingParam, String> entry : parameters.entrySet()) {
                trackingParams.put(entry.getKey().getKey(), entry.getValue());
            }
        }

        // The map is built before this check, but with analytics off nothing is pushed or
        // remembered.
        if (!TrackingSettings.isAnalyticsTrackingEnabled()) {
            return;
        }

        NorriRelApplication.getTagManager().getDataLayer().pushEvent("event", trackingParams);
        // Remembering the event keys makes the next page view send them as null.
        trackedKeys.add("eventCategory");
        trackedKeys.add("eventAction");
        trackedKeys.add("eventLabel");
        trackedKeys.add("eventNonInteraction");
    }

    public static void sendEvent(TrackingEvent event) {
        Tracker.trackEvent(event);
    }

    /**
     * mayDay counts days since the epoch, and the calendar in the Berlin zone supplies the
     * quarter. The quoted %1$s passes through SimpleDateFormat unchanged, and String.format then
     * replaces it with the quarter. Example: month index 8, September, gives 8 / 3 = 2, plus 1, so
     * q3.
     */
    private static String formatDate(int mayDay) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Berlin"), Locale.GERMANY);
        calendar.setTimeInMillis(TimeUnit.DAYS.toMillis(mayDay));

        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd_'d'dd_'cw'ww_'m'MM_'%1$s'_'y'yyyy", Locale.GERMANY);

        String quarter = "q" + (int)(1 + (calendar.get(Calendar.MONTH) / 3));
        String timestamp = sdf.format(new Date(calendar.getTimeInMillis()));

        // e.g. 140918_d18_cw38_m09_q3_y2014
        return String.format(Locale.GERMAN, timestamp, quarter);
    }

    /**
     * Uses the stored FirstStart day, or today when it is missing. It is called only while
     * baseParams is built.
     */
    private static String getInstallDate() {
        SharedPreferences preferences = NorriRelApplication.getPreferences();
        int mayDay = preferences.getInt("FirstStart", CycleRepository.today());
        return formatDate(mayDay);
    }

    /**
     * This is also evaluated once for baseParams, so the session date stays fixed for as long as
     * the class stays loaded.
     */
    private static String getSessionDate() {
        return formatDate(CycleRepository.today());
    }
}
