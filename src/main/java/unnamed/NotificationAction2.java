/*
 * Labels used as push event actions. Tracker.trackEvent flags the discard and Smartwatch labels as
 * non-interaction, so openOnSmartwatch is flagged too.
 */
package unnamed;

public enum NotificationAction2 {
    standard("open"),
    openOnSmartphone("open on Smartphone"),
    openOnSmartwatch("open on Smartwatch"),
    discard("discard"),
    discardOnSmartwatch("discard on Smartwatch"),
    ;

    final String label;

    NotificationAction2(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
