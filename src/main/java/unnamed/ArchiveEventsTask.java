/*
 * Writes the in-memory pending events to the event archive; IolSession queues this when the last
 * started activity stops.
 */
package unnamed;

class ArchiveEventsTask extends SafeRunnable {

	final IolSession session;

	ArchiveEventsTask(IolSession session) {
		this.session = session;
	}

	@Override
	public void execute() {
		Logger.logTrace("Archiving events: " + session.pendingEvents.length() + "\n" + session.pendingEvents.toString());
		session.eventStore.saveEvents(session.pendingEvents);
	}
}
