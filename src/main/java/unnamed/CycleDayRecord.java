/*
 * Holds one cycle day's recorded values together with a fertility state per TrackingMethod. A
 * record is built from a CycleDay, from the current row of a database cursor, or from a CycleDay
 * or another record plus a new fertility map and prognosis flag. Every constructor sets all final
 * fields; menstruationPrognostic is the only field that can change afterwards.
 */
package unnamed;

import android.database.Cursor;

import de.norrirel.cyclecalendar.database.CycleDay;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class CycleDayRecord {
    public final int dayNumber;
    public final boolean hasInputs;
    public final boolean hasSex;
    public final CervicalMucusQuality cervixState;
    public final ReminderLevel menstruation;
    public final int temperature;
    public final boolean temperatureInvalid;
    public final boolean menstruationInvalid;
    public final boolean wasSkipped;
    public final Map<TrackingMethod, FertilityState> fertilityByMethod;
    public boolean menstruationPrognostic;

    public CycleDayRecord(CycleDay day) {
        this.dayNumber = day.day;
        // Starts every method in DefaultFertilityMap at Infertile; unlike the other constructors'
        // maps, this one is not wrapped read-only. menstruationPrognostic stays false.
        this.fertilityByMethod = new DefaultFertilityMap(this, 2);
        this.hasInputs = !day.isEmpty();
        // A null sex value and false both give false.
        this.hasSex = Boolean.TRUE.equals(day.sex);
        this.cervixState = day.cervix;
        this.menstruationInvalid = day.bleedingInvalid;
        this.menstruation = day.bleeding;
        this.temperature = day.temperature;
        this.temperatureInvalid = day.temperatureInvalid;
        this.wasSkipped = day.wasSkipped;
    }

    public CycleDayRecord(Cursor cursor) {
        Map<TrackingMethod, FertilityState> map = new HashMap<>();
        for (TrackingMethod method : TrackingMethod.values()) {
            // Columns are named Fertility_ plus the enum name, e.g. Fertility_Temperature.
            // getColumnIndex returns -1 for a missing column, and only indexes above 0 are read,
            // so the map can lack some methods.
            int columnIndex = cursor.getColumnIndex("Fertility_" + method);
            if (columnIndex > 0) {
                // valueOf throws IllegalArgumentException unless the stored text is exactly a
                // constant name, and NullPointerException on null.
                map.put(method, FertilityState.valueOf(cursor.getString(columnIndex)));
            }
        }
        this.fertilityByMethod = Collections.unmodifiableMap(map);
        this.dayNumber = cursor.getInt(cursor.getColumnIndex("_id"));
        // Booleans are stored as text; parseBoolean gives true only for "true" in any letter case,
        // so null or any other text reads as false.
        this.hasInputs = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("Inputs")));
        this.hasSex = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("Sex")));
        this.cervixState = CervicalMucusQuality.valueOf(cursor.getString(cursor.getColumnIndex("Cervix")));
        this.menstruation = ReminderLevel.valueOf(cursor.getString(cursor.getColumnIndex("Menstruation")));
        this.menstruationPrognostic = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("Menstruation_Prognostic")));
        this.menstruationInvalid = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("Menstruation_Invalid")));
        this.temperature = cursor.getInt(cursor.getColumnIndex("Temperature"));
        this.temperatureInvalid = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("Temperature_Invalid")));
        // The cursor row has no skip column, so records read from the database always have false
        // here.
        this.wasSkipped = false;
    }

    /**
     * The caller's map is wrapped in a read-only view, not copied, so later changes to that map
     * show through.
     */
    public CycleDayRecord(CycleDay day, Map<TrackingMethod, FertilityState> map, boolean menstruationPrognostic) {
        this.dayNumber = day.day;
        this.fertilityByMethod = Collections.unmodifiableMap(map);
        this.hasInputs = !day.isEmpty();
        this.hasSex = Boolean.TRUE.equals(day.sex);
        this.cervixState = day.cervix;
        this.menstruationInvalid = day.bleedingInvalid;
        this.menstruation = day.bleeding;
        this.menstruationPrognostic = menstruationPrognostic;
        this.temperature = day.temperature;
        this.temperatureInvalid = day.temperatureInvalid;
        this.wasSkipped = day.wasSkipped;
    }

    /**
     * Copies every value of record except the fertility map and prognosis flag, which come from
     * the arguments.
     */
    public CycleDayRecord(CycleDayRecord record, Map<TrackingMethod, FertilityState> map, boolean menstruationPrognostic) {
        this.dayNumber = record.dayNumber;
        this.fertilityByMethod = Collections.unmodifiableMap(map);
        this.hasInputs = record.hasInputs;
        this.hasSex = record.hasSex;
        this.cervixState = record.cervixState;
        this.menstruationInvalid = record.menstruationInvalid;
        this.menstruation = record.menstruation;
        this.menstruationPrognostic = menstruationPrognostic;
        this.temperature = record.temperature;
        this.temperatureInvalid = record.temperatureInvalid;
        this.wasSkipped = record.wasSkipped;
    }

    public boolean hasFertileCervix() {
        // A null cervix state counts as not fertile.
        return cervixState != null && cervixState.isMediumOrBetter();
    }

    @Override
    public String toString() {
        return "Day " + this.dayNumber + " " + this.temperature + " Celsius, Cervix " + this.cervixState + ", Menstruation " + this.menstruation;
    }
}
