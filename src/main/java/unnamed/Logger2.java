package unnamed;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Class with static methods to log information in different levels. Logging only works if
 * IolSession.isEnabled() returns true.
 */
final class Logger2 {

	private static final String LOGGING_TAG = "INFOnline";
	/**
	 * Holds formatted messages, not permission names, so the same permission requested for a
	 * different purpose is warned about again. The set lives for the whole process.
	 */
	private static Set<String> loggedPermissions = new HashSet<String>();

	/**
	 * Log error messages. Will only be logged if logging is enabled.
	 * @param text Text to log.
	 */
	static void error(String text){
		error(LOGGING_TAG, text);
	}

	/**
	 * Log warning messages. Will only be logged if logging is enabled.
	 * @param text Text to log.
	 */
	static void warn(String text){
		warn(LOGGING_TAG, text);
	}

	/**
	 * Log debug messages. Will only be logged if logging is enabled.
	 * @param text Text to log.
	 */
	static void debug(String text){
		debug(LOGGING_TAG, text);
	}

	/**
	 * Log information. Will only be logged if logging is enabled.
	 * @param text Text to log.
	 */
	static void info(String text) {
		info(LOGGING_TAG, text);
	}

	/**
	 * Log verbose messages. Will only be logged if logging is enabled.
	 * @param text Text to log.
	 */
	static void verbose(String text) {
		verbose(LOGGING_TAG, text);
	}

	/**
	 * These two-argument overloads hold the only IolSession.isEnabled() check; every other method
	 * in this class logs through them.
	 */
	static void error(String tag, String text){
		if(IolSession.isEnabled()) Log.e(tag, text);
	}

	static void warn(String tag, String text){
		if(IolSession.isEnabled()) Log.w(tag, text);
	}

	static void debug(String tag, String text){
		if(IolSession.isEnabled()) Log.d(tag, text);
	}

	static void info(String tag, String text){
		if(IolSession.isEnabled()) Log.i(tag, text);
	}

	static void verbose(String tag, String text) {
		if(IolSession.isEnabled()) Log.v(tag, text);
	}

	/**
	 * Log permissions that are not granted but needed. Will only log the missing permission one time for the lifespan
	 * of an application.
	 * @param permission Full qualified type name of the permission.
	 * @param purpose Only the purpose of the permission, this will be prefixed with 'is needed to'.
	 */
	static void logPermissionNeeded(String permission, String purpose) {
		String text = String.format("Permission '%s' is needed to %s", permission, purpose);
		// Checking before adding keeps each distinct message to a single warning per process.
		if(!loggedPermissions.contains(text)){
			loggedPermissions.add(text);
			warn(text);
		}

	}

	/**
	 * Log that an event has occurred.
	 * @param evt Event that occurred
	 */
	static void logEvent(Event evt) {
		info(String.format("Event logged: %s", evt));
	}

	/**
	 * Log that an event did not occur, because it is disabled.
	 * @param evt Disabled event
	 */
	static void logDisabledEvent(Event evt) {
		// Printed as identifier.state, both taken from the event's identity.
		info(String.format("%s.%s not logged because it is disabled.",
				evt.getIdentity().getIdentifier(), evt.getIdentity().getState()));
	}

	/**
	 * Only the handler's simple class name is printed, so two handlers of the same class log
	 * identical lines.
	 */
	static void logReceiverRegistration(Module handler, boolean active) {
		if(active) Logger.logInfo(String.format("BroadcastReceiver (%s) has been registerd.",
				handler.getClass().getSimpleName()));
		else Logger.logInfo(String.format("BroadcastReceiver (%s) has been unregisterd.",
				handler.getClass().getSimpleName()));
	}
}
