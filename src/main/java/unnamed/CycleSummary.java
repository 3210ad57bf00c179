/*
 * Reads the first row of a cycle-stats cursor into final int fields and closes the cursor. When
 * the cursor is already closed or has no row, every field is -1.
 */
package unnamed;

import android.database.Cursor;

public class CycleSummary {
	public final int count;
	public final int first;
	public final int last;
	public final int length;
	public final int menstruation;
	public final int realLength;
	public final int start;

	public CycleSummary(Cursor cursor) {
		int lengthValue;
		int realLengthValue;
		int startValue;
		int countValue;
		int menstruationValue;
		int firstValue;
		int lastValue = -1;
		if (cursor.isClosed()) {
			lengthValue = -1;
			realLengthValue = -1;
			startValue = -1;
			countValue = -1;
			menstruationValue = -1;
			firstValue = -1;
		} else {
			// A fresh cursor is moved to its first row; a cursor that already has a position is
			// read at its current row.
			if (cursor.isBeforeFirst()) {
				cursor.moveToFirst();
			}
			if (!cursor.isAfterLast()) {
				lengthValue = cursor.getInt(cursor.getColumnIndex("length"));
				realLengthValue = cursor.getInt(cursor.getColumnIndex("real_length"));
				startValue = cursor.getInt(cursor.getColumnIndex("start"));
				countValue = cursor.getInt(cursor.getColumnIndex("count"));
				menstruationValue = cursor.getInt(cursor.getColumnIndex("menstruation"));
				firstValue = cursor.getInt(cursor.getColumnIndex("first"));
				lastValue = cursor.getInt(cursor.getColumnIndex("last"));
			} else {
				lengthValue = -1;
				realLengthValue = -1;
				startValue = -1;
				countValue = -1;
				menstruationValue = -1;
				firstValue = -1;
			}
			// The cursor is closed here whether or not a row was found, so callers must not use it
			// afterwards.
			cursor.close();
		}
		this.length = lengthValue;
		this.realLength = realLengthValue;
		this.start = startValue;
		this.count = countValue;
		this.menstruation = menstruationValue;
		this.first = firstValue;
		this.last = lastValue;
	}
}
