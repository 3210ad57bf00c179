package unnamed;

/**
 * A runnable for adding a {@link Event} to the currently pending events.
 *
 */
class LogEventTask extends SafeRunnable {

	final IolSession session;
	final Event event;

	/**
	 * Instantiates the task.
	 *
	 * @param session
	 *            the session
	 * @param event
	 *            the event
	 */
	LogEventTask(IolSession session, Event event) {
		this.session = session;
		this.event = event;
	}

	@Override
	public void execute() {

		/* State of running SDK */
		if (!session.running) {
			Logger2.info(String.format("%s.%s not logged because IOLSession has been terminated.", event.getIdentity()
					.getIdentifier(), event.getIdentity().getState()));

			/* Check if the logged event is enabled in config */
		} else if (!session.config.isEventActive(event.getIdentity())) {
			Logger2.logDisabledEvent(event);

			/* Put the JSON into the ready queue */
		} else {

			/* Put event into ready queue and additionally print it to the log */
			session.pendingEvents.put(event.getJson());
			Logger2.logEvent(event);
		}
	}
}
