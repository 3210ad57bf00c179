/*
 * Builds a cursor over a range of day numbers for a calendar view. Each day's stored record is
 * combined with a Knaus-Ogino prediction taken from its position in the cycle. Days missing inside
 * the predicted menstruation or fertile window are filled with skipped-day records. Cycle start
 * and length come from CycleRepository, the application object and CycleStatistics, all read while
 * the constructor runs, so the rows reflect those values at that moment. Rows are then read
 * through ListCursor's position, and getString and getInt map each projected column name to a
 * field of the current CycleDayRecord.
 */
package unnamed;

import android.util.Log;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.database.CycleDay;
import de.norrirel.cyclecalendar.database.CycleStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarCursor extends ListCursor<CycleDayRecord> {
    /**
     * Shared per-method fertility maps for days with no stored record. One has every method
     * Infertile; the other two are Infertile except for KnausOgino, which is Fertile or Ovulation.
     * They are filled once in the static block and passed unchanged to each skipped-day record
     * built below.
     */
    private static final Map<TrackingMethod, FertilityState> allInfertile;
    private static final Map<TrackingMethod, FertilityState> fertileOnKnaus;
    private static final Map<TrackingMethod, FertilityState> ovulationOnKnaus;

    public CalendarCursor(DaySparseArray<CycleDayRecord> daySparseArray, int from, int to, String[] projection) {
        // The list is presized to to - from, but a row is added only for days that pass the checks
        // below, so the cursor can end up shorter or empty.
        super(new ArrayList<CycleDayRecord>(to - from), projection);
        // With no records at all the cursor stays empty, and the projection check at the end is
        // not reached.
        if (daySparseArray.size() == 0) {
            Log.w("Cursor", "Nothing found");
            return;
        }
        int menstruationLength = NorriRelApplication.getMenstruationLength();
        // Both ends are inclusive, and days before the first stored key are skipped. Example: from
        // 5, to 40 and a first key of 12 walk days 12 to 40.
        for (int day = Math.max(daySparseArray.keyAt(0), from); day <= to; day++) {
            CycleDayRecord cycleDayRecord = daySparseArray.get(day);
            CycleStats cycle = CycleRepository.getInstance(NorriRelApplication.getAppContext()).getCycleFor(day);
            // The global length is truncated to whole days, so an average of 28.6 gives 28.
            int cycleLength = (int) CycleStatistics.cycleLength;
            int dayInCycle;
            boolean pastCycleEnd;
            boolean currentCycle;
            if (cycle == null) {
                // With no stored cycle, days count from getCurrentCycleStart() and wrap every
                // cycleLength days. Example: 100, cycleLength 28 and day 130 give dayInCycle 3 and
                // pastCycleEnd true.
                dayInCycle = (day - NorriRelApplication.getCurrentCycleStart()) % cycleLength + 1;
                pastCycleEnd = day - NorriRelApplication.getCurrentCycleStart() + 1 > cycleLength;
                currentCycle = true;
            } else {
                // dayInCycle and pastCycleEnd still use the global length here; the stored length
                // assigned next only moves the fertile window below.
                dayInCycle = (day - cycle.getStart()) % cycleLength + 1;
                pastCycleEnd = day - cycle.getStart() + 1 > cycleLength;
                // Example: a stored cycle with length 27 gives cycleLength 28 for the offsets.
                cycleLength = cycle.length + 1;
                // Only the cycle whose start equals the application's current cycle start counts
                // as current.
                currentCycle = cycle.getStart() == NorriRelApplication.getCurrentCycleStart();
            }
            // Knaus-Ogino window, counted back from the cycle's end
            int fertileStart = CycleOffsets.fertileStartOffset(cycleLength);
            int fertileEnd = CycleOffsets.fertileEndOffset(cycleLength);
            int ovulationDay = CycleOffsets.ovulationOffset(cycleLength);
            // Days 1 to menstruationLength of a cycle are predicted menstruation and infertile
            // under KnausOgino. Past the expected end this holds only for the current cycle, where
            // the modulo keeps repeating the prediction: with start 100, length 28 and
            // menstruation length 5, days 128 to 132 qualify again.
            if (dayInCycle > 0 && dayInCycle <= menstruationLength && (!pastCycleEnd || currentCycle)) {
                if (cycleDayRecord == null) {
                    // Missing days get a skipped-day record with the fixed map, while existing
                    // records keep their own values and have only KnausOgino overridden. The third
                    // argument is true only in this branch.
                    items.add(new CycleDayRecord(CycleDay.createSkippedDay(day), allInfertile, true));
                } else {
                    items.add(new CycleDayRecord(cycleDayRecord, withInfertile(cycleDayRecord.fertilityByMethod), true));
                }
            } else if (dayInCycle >= fertileStart && dayInCycle <= fertileEnd) {
                if (dayInCycle == ovulationDay) {
                    if (cycleDayRecord == null) {
                        items.add(new CycleDayRecord(CycleDay.createSkippedDay(day), ovulationOnKnaus, false));
                    } else {
                        items.add(new CycleDayRecord(cycleDayRecord, withOvulation(cycleDayRecord.fertilityByMethod), false));
                    }
                } else {
                    if (cycleDayRecord == null) {
                        items.add(new CycleDayRecord(CycleDay.createSkippedDay(day), fertileOnKnaus, false));
                    } else {
                        items.add(new CycleDayRecord(cycleDayRecord, withFertile(cycleDayRecord.fertilityByMethod), false));
                    }
                }
            } else if (cycleDayRecord != null && !cycleDayRecord.wasSkipped) {
                items.add(cycleDayRecord);
            }
        }
        // Accepted projection names are the nine fixed columns followed by one Fertility_ column
        // per TrackingMethod, the same order CycleDataSource builds.
        List<String> knownColumns = new ArrayList<>(TrackingMethod.COUNT + 10);
        knownColumns.add("_id");
        knownColumns.add("Inputs");
        knownColumns.add("Sex");
        knownColumns.add("Cervix");
        knownColumns.add("Menstruation");
        knownColumns.add("Menstruation_Invalid");
        knownColumns.add("Menstruation_Prognostic");
        knownColumns.add("Temperature");
        knownColumns.add("Temperature_Invalid");
        for (TrackingMethod trackingMethod : TrackingMethod.values()) {
            knownColumns.add("Fertility_" + trackingMethod);
        }
        // Validation runs after the rows are built. Any unknown name throws
        // IllegalArgumentException, and no cursor is returned.
        for (String str : projection) {
            if (!knownColumns.contains(str)) {
                throw new IllegalArgumentException("unknown field " + str);
            }
        }
    }

    /**
     * Each helper copies the record's map and replaces only the KnausOgino entry. The record's own
     * map is left unchanged, and other methods keep their stored states.
     */
    private Map<TrackingMethod, FertilityState> withFertile(Map<TrackingMethod, FertilityState> map) {
        HashMap<TrackingMethod, FertilityState> hashMap = new HashMap<>(map);
        hashMap.put(TrackingMethod.KnausOgino, FertilityState.Fertile);
        return hashMap;
    }

    private Map<TrackingMethod, FertilityState> withOvulation(Map<TrackingMethod, FertilityState> map) {
        HashMap<TrackingMethod, FertilityState> hashMap = new HashMap<>(map);
        hashMap.put(TrackingMethod.KnausOgino, FertilityState.Ovulation);
        return hashMap;
    }

    private Map<TrackingMethod, FertilityState> withInfertile(Map<TrackingMethod, FertilityState> map) {
        HashMap<TrackingMethod, FertilityState> hashMap = new HashMap<>(map);
        hashMap.put(TrackingMethod.KnausOgino, FertilityState.Infertile);
        return hashMap;
    }

    static {
        // Runs once on class load and gives every TrackingMethod an entry in each map, so a
        // Fertility_ lookup in getString or getInt finds a state for rows built from these maps.
        TrackingMethod[] methods = TrackingMethod.values();
        allInfertile = new HashMap<>(TrackingMethod.COUNT);
        for (TrackingMethod trackingMethod : methods) {
            allInfertile.put(trackingMethod, FertilityState.Infertile);
        }
        fertileOnKnaus = new HashMap<>(TrackingMethod.COUNT);
        for (TrackingMethod trackingMethod : TrackingMethod.values()) {
            fertileOnKnaus.put(trackingMethod, trackingMethod == TrackingMethod.KnausOgino ? FertilityState.Fertile : FertilityState.Infertile);
        }
        ovulationOnKnaus = new HashMap<>(TrackingMethod.COUNT);
        for (TrackingMethod trackingMethod : TrackingMethod.values()) {
            ovulationOnKnaus.put(trackingMethod, trackingMethod == TrackingMethod.KnausOgino ? FertilityState.Ovulation : FertilityState.Infertile);
        }
    }

    @Override
    public String getString(int column) {
        // The column is resolved by name from the caller's projection, so index order follows that
        // projection, not the known-column list.
        String name = this.columns[column];
        if ("Inputs".equals(name)) {
            return Boolean.toString(current().hasInputs);
        }
        if ("Sex".equals(name)) {
            return Boolean.toString(current().hasSex);
        }
        if ("Cervix".equals(name)) {
            return current().cervixState.toString();
        }
        if ("Menstruation".equals(name)) {
            return current().menstruation.toString();
        }
        if ("Menstruation_Invalid".equals(name)) {
            return Boolean.toString(current().menstruationInvalid);
        }
        if ("Menstruation_Prognostic".equals(name)) {
            return Boolean.toString(current().menstruationPrognostic);
        }
        if ("Temperature_Invalid".equals(name)) {
            return Boolean.toString(current().temperatureInvalid);
        }
        // The prefix is stripped to get back a TrackingMethod, so the suffix must be an exact enum
        // constant name; otherwise valueOf throws IllegalArgumentException.
        if (name.startsWith("Fertility_")) {
            return current().fertilityByMethod.get(TrackingMethod.valueOf(name.replace("Fertility_", ""))).toString();
        }
        // _id and Temperature are readable only through getInt, and unknown names also end here.
        throw wrongTypeError();
    }

    @Override
    public int getInt(int column) {
        String name = this.columns[column];
        // The row id is the record's day number. Cervix and Menstruation can be read both as text
        // and as their numeric value.
        if ("_id".equals(name)) {
            return current().dayNumber;
        }
        if ("Temperature".equals(name)) {
            return current().temperature;
        }
        if ("Cervix".equals(name)) {
            return current().cervixState.getValue();
        }
        if ("Menstruation".equals(name)) {
            return current().menstruation.getValue();
        }
        if (name.startsWith("Fertility_")) {
            return current().fertilityByMethod.get(TrackingMethod.valueOf(name.replace("Fertility_", ""))).getLevel();
        }
        throw wrongTypeError();
    }
}
