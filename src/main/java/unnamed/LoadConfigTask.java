/*
 * Replaces session.config with the config from ConfigLoader, and logs the config that will be
 * used.
 */
package unnamed;

class LoadConfigTask extends SafeRunnable {

	final IolSession session;

	LoadConfigTask(IolSession session) {
		this.session = session;
	}

	@Override
	public void execute() {
		session.config = ConfigLoader.fetchConfig(session.appContext);
		Logger2.verbose("Using config: " + session.config.toString());
	}

}
