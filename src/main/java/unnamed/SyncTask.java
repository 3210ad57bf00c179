package unnamed;

import de.norrirel.cyclecalendar.NorriRelApplication;

class SyncTask extends TaggedAction<SyncAction> {

	public boolean forced;
	long timestamp;
	DaysCallback store;
	DaysListener listener;

	SyncTask(SyncAction action) {
		super(action);
	}

	/**
	 * Creates a SyncTask, which will get the days stored on the server and save them.
	 *
	 * @return the created task
	 */
	static SyncTask createGetDaysTask() {
		// The last-modified time is read when the task is created, not when it runs.
		SyncTask task = new SyncTask(SyncAction.getDays);
		task.store = new DatabaseDaysStore(true);
		task.timestamp = NorriRelApplication.getDataHelper().getLastSync();
		return task;
	}

	/**
	 * Same as createGetDaysTask, with forced set to true.
	 */
	static SyncTask createForcedGetDaysTask() {
		SyncTask task = createGetDaysTask();
		task.forced = true;
		return task;
	}
}
