/*
 * Describes one cycle by start and end day numbers, per-method ovulation days and a peak value,
 * built directly or from the current cursor row. length is always end minus start.
 */
package unnamed;

import android.database.Cursor;

public class CycleSummary2 {
    public final int start;
    public final int end;
    public final int length;
    public final ChangeTrackingIntArray ovulation;
    public final int peak;
    public final boolean isLast;

    public CycleSummary2(int start, int end, ChangeTrackingIntArray ovulation, int peak, boolean isLast) {
        this.start = start;
        this.end = end;
        // e.g. start 100 and end 128 give length 28.
        this.length = end - start;
        this.ovulation = ovulation;
        this.peak = peak;
        this.isLast = isLast;
    }

    /**
     * Expects one "<name>_ovulation" integer column per TrackingMethod, plus start, end and peak.
     */
    public CycleSummary2(Cursor cursor) {
        this.start = cursor.getInt(cursor.getColumnIndex("start"));
        this.end = cursor.getInt(cursor.getColumnIndex("end"));
        this.length = this.end - this.start;
        this.ovulation = new ChangeTrackingIntArray();
        for (TrackingMethod method : TrackingMethod.values()) {
            // Column names are the enum name plus _ovulation, e.g. Temperature_ovulation.
            this.ovulation.setValue(method, cursor.getInt(cursor.getColumnIndex(method.name() + "_ovulation")));
        }
        this.peak = cursor.getInt(cursor.getColumnIndex("peak"));
        // Taken from the cursor position: the row at position 0 gives true, every later row false.
        this.isLast = cursor.isFirst();
    }

    @Override
    public String toString() {
        return this.start + "-" + this.end + " ovulation: " + this.ovulation + " peak:" + this.peak + " isLast: " + this.isLast;
    }
}
