/*
 * Maps each parameter to the data-layer key that Tracker gets through getKey and puts into its
 * maps. The keys of the campaign constants also name the preferences that Tracker reads them from.
 */
package unnamed;

/** Tracking Parameter for different Tracking Providers */
public enum TrackingParam {
    CAMPAIGN_TRACKING_CAMPAIGN("appInstallCampaign"),
    CAMPAIGN_TRACKING_CONTENT("appInstallContent"),
    CAMPAIGN_TRACKING_MEDIUM("appInstallMedium"),
    CAMPAIGN_TRACKING_SOURCE("appInstallSource"),
    CAMPAIGN_TRACKING_TERM("appInstallTerm"),
    /**
     * These four constants have no key, so getKey returns null for them.
     */
    market(null),
    platform(null),
    appVersion(null),
    systemVersion(null),
    agof("pageIVW_AGOF"),
    trafficSource("trafficSource"),
    trafficSourceDetail("trafficSourceDetail"),
    trafficSourceDetailCluster("trafficSourceDetailCluster"),
    userIntention("userIntention"),
    userCalculationMethod("userCalculationMethod"),
    screenResolution("screenResolution"),
    userAgent("userAgent"),
    loginState("visitorLoginState"),
    accountType("visitorLoginType");

    private final String key;

    TrackingParam(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
