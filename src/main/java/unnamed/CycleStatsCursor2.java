/*
 * Answers cursor reads with seven statistics under fixed column names. The constructor passes
 * those names to checkFields, and every read turns the requested column index into a live value
 * from CycleStatistics or NorriRelApplication.
 */
package unnamed;

import de.norrirel.cyclecalendar.NorriRelApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-row cursor whose values are computed at read time from CycleStatistics and
 * NorriRelApplication, not stored.
 */
public class CycleStatsCursor2 extends ListCursor<Void> {
    public CycleStatsCursor2(String[] columns) {
        super(null, columns);
        List<String> columnNames = new ArrayList<>(7);
        columnNames.add("length");
        columnNames.add("real_length");
        columnNames.add("start");
        columnNames.add("count");
        columnNames.add("menstruation");
        columnNames.add("first");
        columnNames.add("last");
        checkFields(columnNames);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public String getString(int i) {
        // Every column is numeric, so a string read is the decimal text of getInt, and an unknown
        // column throws from getInt.
        return String.valueOf(getInt(i));
    }

    @Override
    public int getInt(int i) {
        // i indexes the columns passed to the constructor, not the fixed list: with columns
        // {"count", "start"}, getInt(0) returns CycleStatistics.cycleCount.
        String column = this.columns[i];
        int value;
        if ("length".equals(column)) {
            // The cast drops any fraction, e.g. a statistic of 28.7 reads as 28.
            value = (int) CycleStatistics.cycleLength;
        } else if ("real_length".equals(column)) {
            value = (int) CycleStatistics.averageCycle;
        } else if ("start".equals(column)) {
            value = NorriRelApplication.getCurrentCycleStart();
        } else if ("count".equals(column)) {
            value = CycleStatistics.cycleCount;
        } else if ("menstruation".equals(column)) {
            value = NorriRelApplication.getMenstruationLength();
        } else if ("first".equals(column)) {
            value = NorriRelApplication.getFirstDay();
        } else if ("last".equals(column)) {
            value = NorriRelApplication.getLastDay();
        } else {
            throw wrongTypeError();
        }
        return value;
    }
}
