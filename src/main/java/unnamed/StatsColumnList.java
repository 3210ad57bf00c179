/*
 * Builds the stats column names in order: start, end, length, one <method>_ovulation per
 * TrackingMethod, then peak and isLast.
 */
package unnamed;

import java.util.ArrayList;

final class StatsColumnList extends ArrayList<String> {
    StatsColumnList(int capacity) {
        super(capacity);
        add("start");
        add("end");
        add("length");
        for (TrackingMethod trackingMethod : TrackingMethod.values()) {
            add(trackingMethod.name() + "_ovulation");
        }
        add("peak");
        add("isLast");
    }
}
