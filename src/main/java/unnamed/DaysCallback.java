package unnamed;

import de.norrirel.cyclecalendar.database.CycleDay;

/**
 * Interface for results of the day request operation
 */
public interface DaysCallback {
	/**
	 * Callback for providing days for the request
	 * @param days array of required days
	 */
	public void onDays(CycleDay[] days);
}
