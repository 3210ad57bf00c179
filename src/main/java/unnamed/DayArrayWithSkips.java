package unnamed;

import de.norrirel.cyclecalendar.database.CycleDay;

/**
 * Map which returns a skipped CycleDay instead of null if a value is not contained
 */
class DayArrayWithSkips extends DaySparseArray<CycleDayRecord> {
	/**
	 * Returns a skipped day instead of null. The filler record is not stored in the map.
	 */
	final CycleRepository owner;

	DayArrayWithSkips(CycleRepository owner) {
		super();
		this.owner = owner;
	}

	@Override
	public CycleDayRecord get(int key) {
		return getDayOrSkipped(key);
	}

	public CycleDayRecord getDayOrSkipped(int key) {
		CycleDayRecord result = super.get(key);
		if(result==null) {
			result = CycleDay.createSkippedDay(key).toSimpleDay();
		}
		return result;
	}
}
