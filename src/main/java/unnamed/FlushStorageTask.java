/*
 * Stops the session storage with the app context once no activity remains started.
 */
package unnamed;

class FlushStorageTask extends SafeRunnable {

	final IolSession session;

	FlushStorageTask(IolSession session) {
		this.session = session;
	}

	@Override
	void execute() {
		session.storage.onStop(session.appContext);
	}
}
