/*
 * Queues a forced dispatch of pending events through IolSession.flushEvents, but only when the
 * stored archive holds events.
 */
package unnamed;

import org.json.JSONArray;

class FlushArchivedTask extends SafeRunnable {

	final IolSession session;

	FlushArchivedTask(IolSession session) {
		this.session = session;
	}

	@Override
	public void execute() {

		/* Get current archive. */
		final JSONArray archive = session.eventStore.loadEvents();
		// A null or empty archive means nothing is stored, so no send task is queued.
		if (archive != null && archive.length() > 0) {

			/* Initiate a flush. */
			IolSession.flushEvents();
		}
	}
}
