/*
 * Creates the session's EventArchive, then requires the bundled default config; IolSession queues
 * this before the session-start and config-load tasks, and the archive already exists if it
 * throws.
 */
package unnamed;

class InitDefaultConfigTask extends SafeRunnable {

	final IolSession session;

	InitDefaultConfigTask(IolSession session) {
		this.session = session;
	}

	@Override
	public void execute() {

		/* Initialize the event archive */
		session.eventStore = new EventArchive(session.appContext);

		/* The default config is required. */
		if (!Config.hasDefaultResource(session.appContext)) {
			throw new RuntimeException(
					"The INFOnline default config file could not be found! Please make sure you included the INFOnline Library correctly (see Integration Guide)!");
		}

	}
}
