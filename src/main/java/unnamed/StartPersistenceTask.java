/*
 * Starts the session's ModuleGroup with the app context when the app returns to the foreground.
 */
package unnamed;

class StartPersistenceTask extends SafeRunnable {

	final IolSession session;

	StartPersistenceTask(IolSession session) {
		this.session = session;
	}

	@Override
	public void execute() {
		session.persistence.start(session.appContext);
	}
}
