/*
 * Stops the session's ModuleGroup with the app context once no activity remains started.
 */
package unnamed;

class StopPersistenceTask extends SafeRunnable {

	final IolSession session;

	StopPersistenceTask(IolSession session) {
		this.session = session;
	}

	@Override
	public void execute() {
		session.persistence.stop(session.appContext);
	}
}
