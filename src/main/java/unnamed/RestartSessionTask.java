package unnamed;

/**
 * A runnable for restarting a current analytics session.
 *
 */
class RestartSessionTask extends SafeRunnable {

	final IolSession session;

	RestartSessionTask(IolSession session) {
		this.session = session;
	}

	@Override
	public void execute() {
		// Only sets running back; pending events and the config stay untouched.
		if (!session.running) {
			Logger2.info("IOLSession has been restarted.");
			session.running = true;
		}
	}
}
