/*
 * Reads cycle data back from the content provider addressed by CycleContract's URIs. It returns
 * raw cursors for stats and cycles, a CycleSummary built from the stats query, and lists of
 * CycleDayRecord for a from/to range of day numbers. The day query asks for the full column list
 * built once in the static block, and getDay reuses readDays with a one-day range.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import de.norrirel.cyclecalendar.database.CycleDay;

import java.util.ArrayList;
import java.util.List;

public final class CycleDataSource implements CycleContract {
    private static final String[] columns;

    private static String[] buildColumns() {
        TrackingMethod[] trackingMethods = TrackingMethod.values();
        // Nine fixed names plus one Fertility_ name per TrackingMethod, in the same order
        // CalendarCursor accepts.
        String[] names = new String[trackingMethods.length + 9];
        names[0] = "_id";
        names[1] = "Inputs";
        names[2] = "Sex";
        names[3] = "Cervix";
        names[4] = "Menstruation";
        names[5] = "Menstruation_Invalid";
        names[6] = "Menstruation_Prognostic";
        names[7] = "Temperature";
        names[8] = "Temperature_Invalid";
        int i = 9;
        for (TrackingMethod trackingMethod : trackingMethods) {
            names[i] = "Fertility_" + trackingMethod;
            i++;
        }
        return names;
    }

    static {
        columns = buildColumns();
    }

    public static Cursor queryStats(Context context) {
        return context.getContentResolver().query(CycleContract.statsUri, CycleContract.cycleColumns, null, null, null);
    }

    public static CycleSummary readSummary(Context context) {
        return new CycleSummary(queryStats(context));
    }

    public static List<CycleDayRecord> readDays(Context context, int from, int to) {
        String[] selectionArgs = {Integer.toString(from), Integer.toString(to)};
        // The range is passed as two selection arguments, in from, to order.
        Cursor cursor = context.getContentResolver().query(CycleContract.daysUri, columns, "from=?&to?", selectionArgs, null);
        ArrayList<CycleDayRecord> days = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            days.add(new CycleDayRecord(cursor));
        }
        // Rows are copied into records in cursor order before the cursor is closed, so the
        // returned list does not depend on it.
        cursor.close();
        return days;
    }

    public static Cursor queryCycles(Context context) {
        return context.getContentResolver().query(CycleContract.cyclesUri, CycleContract.statsColumns, null, null, null);
    }

    public static CycleDayRecord getDay(Context context, int dayNumber) {
        List<CycleDayRecord> days = readDays(context, dayNumber, dayNumber);
        // When that day has no row, a skipped-day placeholder is returned instead of null, so
        // callers get a record either way.
        return days.isEmpty() ? CycleDay.createSkippedDay(dayNumber).toSimpleDay() : days.get(0);
    }
}
