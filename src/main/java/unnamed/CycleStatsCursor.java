/*
 * Exposes a list of CycleStats as a read-only cursor with one row per cycle, each converted to a
 * CycleSummary2 up front. Columns come from CycleContract.statsColumns and are read as ints by
 * name. _id is not a real column but an alias for start, which getLong accepts once getColumnIndex
 * has been asked for it.
 */
package unnamed;

import de.norrirel.cyclecalendar.database.CycleStats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CycleStatsCursor extends ListCursor<CycleSummary2> {
    /**
     * -2 matches no column index, so getLong throws for every column until getColumnIndex("_id")
     * has stored the index of start.
     */
    private int idColumnIndex = -2;

    public CycleStatsCursor(List<CycleStats> list, String[] projection) {
        super(toEntries(list), projection);
        // Every projected name must appear in statsColumns, otherwise the constructor throws
        // IllegalArgumentException.
        checkFields(Arrays.asList(statsColumns));
    }

    private static List<CycleSummary2> toEntries(List<CycleStats> statsList) {
        boolean first = true;
        List<CycleSummary2> entries = new ArrayList<>(statsList.size());
        for (CycleStats cycleStats : statsList) {
            // Only the first entry in list order gets true as its last argument.
            entries.add(new CycleSummary2(cycleStats.getStart(), cycleStats.getEnd(), cycleStats.getOvulationMap(), cycleStats.getCervixMaximum(), first));
            first = false;
        }
        return entries;
    }

    @Override
    public int getColumnIndex(String name) {
        int columnIndex;
        if ("_id".equals(name)) {
            // If start is not in the projection, AbstractCursor.getColumnIndex returns -1, and
            // that is the value stored.
            this.idColumnIndex = super.getColumnIndex("start");
            columnIndex = this.idColumnIndex;
        } else {
            columnIndex = super.getColumnIndex(name);
        }
        return columnIndex;
    }

    @Override
    public String getString(int column) {
        throw wrongTypeError();
    }

    @Override
    public long getLong(int column) {
        if (column != this.idColumnIndex) {
            throw wrongTypeError();
        }
        return getInt(column);
    }

    @Override
    public int getInt(int column) {
        String name = this.columns[column];
        if ("start".equals(name)) {
            return current().start;
        }
        if ("end".equals(name)) {
            return current().end;
        }
        if ("length".equals(name)) {
            return current().length;
        }
        if (name == null || !name.endsWith("_ovulation")) {
            if ("peak".equals(name)) {
                return current().peak;
            }
            throw wrongTypeError();
        }
        // Names ending in _ovulation are mapped back to a method: KnausOgino_ovulation reads the
        // KnausOgino entry of the ovulation map.
        return current().ovulation.getValue(TrackingMethod.valueOf(name.replace("_ovulation", "")));
    }
}
