/*
 * Declares the provider's three content URIs under one authority, which CycleUriMatcher maps to
 * codes 1 to 3, along with the column names for per-cycle stats and the cycle summary.
 */
package unnamed;

import android.net.Uri;

public interface CycleContract {
    public static final Uri statsUri = Uri.parse("content://de.norrirel.cyclecalendar.data/stats");
    public static final Uri daysUri = Uri.parse("content://de.norrirel.cyclecalendar.data/days");
    public static final Uri cyclesUri = Uri.parse("content://de.norrirel.cyclecalendar.data/cycles");
    public static final String[] statsColumns = new StatsColumnList(TrackingMethod.COUNT + 5).toArray(new String[TrackingMethod.COUNT + 5]);
    public static final String[] cycleColumns = {"length", "real_length", "start", "count", "menstruation", "first", "last"};
}
