/*
 * Sync step tags, each holding one SyncTask created once and shared.
 */
package unnamed;

public enum SyncAction {
	getDays,
	putDay,
	putDayWithoutCheck,
	fixingConflict,
	@Deprecated storedDays,
	deleteDay,
	collisionDetection,
	pushChanges,
	finishFirstStart;

	final SyncTask task = new SyncTask(this);
}
