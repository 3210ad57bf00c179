/*
 * Deletes the sending file and clears dispatchThread, so a later SendEventsTask can start another
 * dispatch.
 */
package unnamed;

class ClearDispatchTask extends SafeRunnable {

	final IolSession session;

	ClearDispatchTask(IolSession session) {
		this.session = session;
	}

	@Override
	public void execute() {
		session.eventStore.clearSendingFile();
		session.dispatchThread = null;
	}
}
