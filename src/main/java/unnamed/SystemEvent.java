package unnamed;

/**
 * An enumeration over all possible internal events of the analytics session.
 */
enum SystemEvent implements EventIdentity {

	/* Application lifecycle events */
	ApplicationStart("application", "start"),
	/**
	 * IolSession sends enter background and enter foreground when the started activity count
	 * reaches zero or leaves it.
	 */
	ApplicationEnterBackground("application", "enterBackground"),
	ApplicationEnterForeground("application", "enterForeground"),
	ApplicationCrashed("application", "crashed"),

	/* Internet connectivity changes */
	InternetConnectionEstablished("internetConnection", "established"),
	InternetConnectionLost("internetConnection", "lost"),
	InternetConnectionSwitchedInterface("internetConnection", "switchedInterface"),

	/* WebView events */
	WebViewInit("webView", "init");

	/**
	 * These events are package-private, so only this package can record them; apps use
	 * AnalyticsEvent.
	 */
	private final String category;
	private final String action;

	/**
	 * Instantiates a new system event.
	 *
	 * @param category
	 *            the event identifier
	 * @param action
	 *            the event state
	 */
	private SystemEvent(String category, String action) {
		this.category = category;
		this.action = action;
	}

	@Override
	public String getIdentifier() {
		return category;
	}

	@Override
	public String getState() {
		return action;
	}
}
