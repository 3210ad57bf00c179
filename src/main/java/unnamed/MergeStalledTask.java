/*
 * Folds events left in the sending file back in front of the pending events, archives the merged
 * list and deletes the sending file; it then clears dispatchThread.
 */
package unnamed;

import org.json.JSONArray;

class MergeStalledTask extends SafeRunnable {

	final IolSession session;

	MergeStalledTask(IolSession session) {
		this.session = session;
	}

	@Override
	public void execute() {
		if (session.eventStore.hasSendingFile()) {

			final JSONArray events = session.eventStore.loadSendingEvents();

			Logger.logInfo("Cached: " + session.pendingEvents.length() + " events.");
			Logger.logInfo("Reenqueued: " + events.length() + " events.");

			/* Merge the stalled events with the pending events. */
			session.pendingEvents = JsonArrays.concat(events, session.pendingEvents);

			/* Archive the merged events. */
			session.eventStore.saveEvents(session.pendingEvents);

			/* Log. */
			Logger.logInfo("Merged: " + session.pendingEvents.length() + " events.");
			Logger.logInfo("Events: " + session.pendingEvents.toString());

			/* Delete the consumed sending file. */
			session.eventStore.clearSendingFile();
		}
		// Runs even when there is no sending file, so a later dispatch is unblocked either way.
		session.dispatchThread = null;
	}
}
