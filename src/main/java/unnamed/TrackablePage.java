package unnamed;

/**
 * Any UI Element that should be tracked implements this interface
 */
public interface TrackablePage {
    String getIvwPage();

    /**
     * If this returns null, Tracker skips the page view after the TestFairy log.
     */
    String getPageLevel1();

    String getPageLevel2();

    String getPageLevel3();
}
