package unnamed;

import java.util.Locale;

import org.json.JSONArray;

class SendEventsTask extends SafeRunnable {

	final IolSession session;
	final boolean force;

	SendEventsTask(IolSession session, boolean force) {
		this.session = session;
		this.force = force;
	}

	@Override
	public void execute() {

		/* State of analytics sdk active. */
		if (!session.running) {
			Logger2.debug("Sending events aborted. Reason: IOLSession has been terminated!");

			/* State of dispatch thread. */
		} else if (session.dispatchThread != null) {
			Logger2.debug("Sending events aborted! Reason: still running another dispatch process!");

			/* State of events at all. */
		} else if (session.pendingEvents.length() == 0) {
			Logger2.debug("Sending events aborted! Reason: no events to send!");

		} else {

			// A forced dispatch skips both checks below.
			if (!force) {

				/* Respect {@link Config#getMaxBulkEvents}. */
				if (session.pendingEvents.length() < session.config.getMaxBulkEvents()) {
					Logger2.debug(String.format(Locale.getDefault(),
							"Sending events aborted! Reason: number of collected events(%d) is less than maxBulkEvents(%d)",
							session.pendingEvents.length(), session.config.getMaxBulkEvents()));
					return;
				}

				/* Above {@link Config#getMaxBulkEvents} sending requires internet, except on a multiple of it. */
				if (session.pendingEvents.length() > session.config.getMaxBulkEvents() && !NetworkUtil.isConnected()
						&& session.pendingEvents.length() % session.config.getMaxBulkEvents() != 0) {
					Logger2.debug("Sending events aborted. Reason: no internet connection!");
					return;
				}
			}

			/* Filter events according to config */
			final IolStats stats = IolStats.load(session.appContext);
			final long eventSize = session.pendingEvents.length();
			// Events older than the cache duration are dropped, and the number dropped is added to
			// the stats.
			session.pendingEvents = EventAgeFilter.filterByAge(session.pendingEvents, session.config.getCacheDuration());
			long droppedEvents = eventSize - session.pendingEvents.length();
			if (droppedEvents > 0) {
				stats.addDroppedEvents(droppedEvents);
			}

			if (session.pendingEvents.length() == 0) {
				Logger2.info("Sending events aborted! Reason: no events to send!");

				/* Still no internet */
			} else if (!NetworkUtil.isConnected()) {
				Logger2.debug("Sending events aborted. Reason: no internet connection!");

			} else {

				/* Hand over the current events to the dispatch thread. Leave an empty queue for other incoming events. */
				final JSONArray events = session.pendingEvents;
				// The array is swapped before the thread starts, so new events go to a fresh
				// array; the saved batch lets ReenqueueStalledTask recover it if dispatch never
				// finishes.
				session.pendingEvents = new JSONArray();

				session.eventStore.saveSendingEvents(events);
				session.dispatchThread = new Thread(new EventDispatcher(session.appContext, events));
				session.dispatchThread.start();
			}
		}
	}
}
