/*
 * Fills pending events from the archive only when memory holds none, so events still in memory
 * after archiving on stop are not replaced by the saved copy.
 */
package unnamed;

class RestoreEventsTask extends SafeRunnable {

	final IolSession session;

	RestoreEventsTask(IolSession session) {
		this.session = session;
	}

	@Override
	public void execute() {

		if (session.pendingEvents != null && session.pendingEvents.length() > 0) {

			/* Retain pending events. */
			Logger2.verbose(session.pendingEvents.length() + " cached events still in memory");
		} else {

			/* Restore any archived events into in memory events. */
			session.pendingEvents = session.eventStore.loadEvents();
			Logger2.verbose("Unarchived " + session.pendingEvents.length() + " cached events");
		}
	}
}
