/*
 * Resets the config expiry date for any reason; then C2 replaces the cached config with the
 * bundled default, C3 deletes it and fetches a new one, and C1 only resets the date.
 */
package unnamed;

import java.util.Date;

class ResetConfigTask extends SafeRunnable {

	final IolSession session;
	final ConfigRefreshReason reason;

	ResetConfigTask(IolSession session, ConfigRefreshReason reason) {
		this.session = session;
		this.reason = reason;
	}

	@Override
	void execute() {
		Logger.logInfo("IOLSession starts processing code: " + reason);

		/* Reset the config expiry date. */
		Date date = ConfigExpiry.resetExpiryDate(session.appContext);
		// date is the new expiry returned by ConfigExpiry.
		Logger2.debug(reason + ": Resetting config expiration date to " + date);

		/* On fallback for default config */
		if (reason == ConfigRefreshReason.C2) {

			/* Restore default config. */
			Logger2.debug(reason + ": Deleted current cached config: " + session.config.getConfigVersion());
			Logger.logInfo(reason + ": Deleted config json\n" + session.config.toString());
			// The old config is logged before this point, since session.config is overwritten
			// right after the delete.
			Config.delete(session.appContext);
			session.config = Config.loadDefault(session.appContext);
			Logger2.debug(reason + ": Using default config: " + session.config.getConfigVersion());
			Logger.logInfo(reason + ": Default config json\n" + session.config.toString());

			/* Force-Config-Update */
		} else if (reason == ConfigRefreshReason.C3) {

			/* Force reload of the current config. */
			Logger2.debug(reason + ": Deleted current cached config: " + session.config.getConfigVersion());
			Logger.logInfo(reason + ": Deleted config json\n" + session.config.toString());
			Config.delete(session.appContext);
			// Unlike C2, this goes through ConfigLoader, as LoadConfigTask does, instead of taking
			// the bundled default.
			session.config = ConfigLoader.fetchConfig(session.appContext);
			Logger2.debug(reason + ": Using config: " + session.config.getConfigVersion());
			Logger.logInfo(reason + ": Config json\n" + session.config.toString());
		}
	}
}
