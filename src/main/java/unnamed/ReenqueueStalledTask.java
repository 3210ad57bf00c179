package unnamed;

import org.json.JSONArray;

class ReenqueueStalledTask extends SafeRunnable {

	final IolSession session;

	ReenqueueStalledTask(IolSession session) {
		this.session = session;
	}

	@Override
	public void execute() {
		Logger2.verbose("Checking for stalled events.");
		// A remaining sending file holds a batch whose dispatch never finished; its events are
		// placed ahead of the pending ones to keep the older events first.
		if (session.eventStore.hasSendingFile()) {

			/* Retrieve the events */
			final JSONArray events = session.eventStore.loadSendingEvents();

			/* Log. */
			Logger.logInfo("Cached: " + session.pendingEvents.length() + " events.");
			Logger2.verbose("Reenqueued " + events.length() + " stalled events.");

			/* Merge the stalled events with the pending events. */
			session.pendingEvents = JsonArrays.concat(events, session.pendingEvents);

			/* Log. */
			Logger.logInfo("Merged: " + session.pendingEvents.length() + " events.");

			/* Delete the consumed sending file. */
			session.eventStore.clearSendingFile();
		} else {
			Logger2.verbose("No stalled events found.");
		}
	}
}
