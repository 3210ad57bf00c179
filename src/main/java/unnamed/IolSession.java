package unnamed;

import android.content.Context;

import org.json.JSONArray;

/**
 * Entry class for the analytics session.
 * 
 */
public final class IolSession {

	/** The singleton instance holder. */
	private static IolSession instance;

	/** Application wide context. */
	final Context appContext;

	/** The config object representing the current config data. */
	Config config;

	/** The offer identifier of the tracked offer. */
	private final String offerIdentifier;

	/** The hybrid identifier. */
	private final String hybridIdentifier;

	/** The customer data. */
	private String customerData;

	/** Whether data tracking is enabled. */
	private volatile boolean enabled = false;

	/** Backing variable to know, if the session is running */
	volatile boolean running = true;

	/** Whether {@code onActivityStart} has not been handled yet. */
	private boolean firstStart = true;

	/** Count of the currently started activities. */
	private int activityCount = 0;

	/** Whether no activity is currently started. */
	private boolean idle = true;

	/** Background thread to dispatch events. */
	Thread dispatchThread = null;

	/** Background thread processing the enqueued tasks. */
	private final TrackingHandlerThread queue;

	/** Backing variable for the in memory event archive. */
	JSONArray pendingEvents = new JSONArray();

	/** Handle persistence */
	final ModuleGroup persistence = new ModuleGroup();

	/** Handle storage */
	final LifecycleDispatcher storage = new LifecycleDispatcher();

	/** The archive of pending and sending events. */
	EventArchive eventStore;

	/**
	 * Instantiates a new session and creates the background thread.
	 *
	 * @param context
	 *            the context of the application which is using the analytics session
	 * @param offerIdentifier
	 *            the offer identifier
	 * @param hybridIdentifier
	 *            the hybrid identifier, may be null
	 * @param customerData
	 *            the customer data, may be null
	 * @param enabled
	 *            {@code true} to enabled data tracking immediately - {@code false} otherwise
	 */
	private IolSession(Context context, String offerIdentifier, String hybridIdentifier, String customerData,
			boolean enabled, boolean testing) {
		// Holds the application context, not the caller's activity, so the singleton keeps no
		// activity alive.
		appContext = context.getApplicationContext();
		// Only the sanitized values are stored; the raw arguments are just logged below.
		this.offerIdentifier = StringSanitizer.sanitize(offerIdentifier);
		this.hybridIdentifier = StringSanitizer.sanitize(hybridIdentifier);
		this.customerData = StringSanitizer.sanitize(customerData);

		this.enabled = enabled;
		// Set before any task is posted, so every queued task sees the test mode.
		DebugFlags.setEnabled(testing);

		/* Initialize the handler thread */
		queue = new TrackingHandlerThread();
	}

	/**
	 * Starts the queue thread and enqueue the relevant initialization tasks.
	 */
	private void startQueue() {
		// Starts the thread and posts the init tasks only once; the default config task goes
		// first, so the event archive exists before startSession's tasks use it.
		if (!queue.isAlive()) {
			/* Start the thread. */
			queue.start();

			/* Initialize the event archive and check the default config */
			enqueueTask(new InitDefaultConfigTask(this));

			/* Start session and load config */
			startSession();
		}
	}

	/**
	 * Creates the initial instance of the {@code IolSession} object.
	 *
	 * @param context
	 *            the context of the application which is using the analytics session
	 * @param offerID
	 *            the offer identifier
	 * @param enabled
	 *            {@code true} to enabled data tracking immediately - {@code false} otherwise
	 */
	public static void initIOLSession(Context context, String offerID, boolean enabled) {
		initIOLSession(context, offerID, null, null, enabled);
	}

	/**
	 * Creates the initial instance of the {@code IolSession} object.
	 *
	 * @param context
	 *            the context of the application which is using the analytics session
	 * @param offerIdentifier
	 *            the offer identifier
	 * @param hybridIdentifier
	 *            the hybrid identifier, may be null
	 * @param customerData
	 *            the customer data, may be null
	 * @param enabled
	 *            {@code true} to enabled data tracking immediately - {@code false} otherwise
	 */
	public static void initIOLSession(Context context, String offerIdentifier, String hybridIdentifier,
			String customerData, boolean enabled) {
		initIOLSession(context, offerIdentifier, hybridIdentifier, customerData, enabled, false);
	}

	/**
	 * Creates the initial instance of the {@code IolSession} object. For testing purposes is {@code isTesting} set to
	 * {@code true}.
	 *
	 * @param context
	 *            the context of the application which is using the analytics session
	 * @param offerIdentifier
	 *            the offer identifier
	 * @param hybridIdentifier
	 *            the hybrid identifier, may be null
	 * @param customerData
	 *            the customer data, may be null
	 * @param enabled
	 *            {@code true} to enabled data tracking immediately - {@code false} otherwise
	 * @param isTesting
	 *            {@code true} to activate the test mode - {@code false} otherwise
	 */
	public static void initIOLSession(Context context, String offerIdentifier, String hybridIdentifier,
			String customerData, boolean enabled, boolean isTesting) {
		if (context == null) {
			throw new IllegalArgumentException("The context must not be null when initializing IOLSession");
		}
		// Checked on the raw argument, before sanitizing.
		if (offerIdentifier == null || offerIdentifier.length() == 0) {
			throw new IllegalArgumentException(
					"The offerIdentifier must not be null or an empty String when initializing IOLSession");
		}
		// Later calls are ignored, even with different arguments; the first call's identifiers and
		// enabled flag stay.
		if (IolSession.instance == null) {
			IolSession.instance = new IolSession(context, offerIdentifier, hybridIdentifier, customerData, enabled,
					isTesting);

			/* Log the initial and sanitized fields. */
			StringSanitizer.sanitizeAndLog(offerIdentifier, "offerIdentifier");
			// The returned values are unused; these calls only log.
			StringSanitizer.sanitizeAndLog(hybridIdentifier, "hybridIdentifier");
			StringSanitizer.sanitizeAndLog(customerData, "customerData");
			Logger2.debug("IOLSession initialized");
			Logger2.verbose("INFOnline library version: 1.1.4(18)");
			Logger2.verbose("INFOnline build type: release");

			/* Start the queue thread and enqueue the initialization tasks */
			IolSession.instance.startQueue();
		}
	}

	/**
	 * Gets the singleton instance of {@code IolSession}. If the instance is not already created an exception will be
	 * thrown which tells the developer to initialize the session first.
	 *
	 * @return the singleton instance of {@code IolSession}
	 */
	static IolSession getInstance() {
		// Every static accessor goes through here, so all of them throw before initIOLSession has
		// run.
		if (IolSession.instance == null) {
			throw new RuntimeException(
					"IOLSession must be initialized with IOLSession.initIOLSession() before any method can be used on IOLSession!");
		}
		return IolSession.instance;
	}

	/**
	 * Returns the current status of data recording.
	 *
	 * @return {@code true} if data recording is enabled and {@code false} otherwise
	 */
	public static boolean isEnabled() {
		return getInstance().enabled;
	}

	/**
	 * Returns the current offer identifier.
	 *
	 * @return the offer identifier string
	 */
	public static String getOfferIdentifier() {
		return getInstance().offerIdentifier;
	}

	/**
	 * Gets the application context.
	 *
	 * @return the application context
	 */
	Context getAppContext() {
		return appContext;
	}

	/**
	 * Gets the hybrid identifier.
	 *
	 * @return the hybrid identifier
	 */
	String getHybridIdentifier() {
		return hybridIdentifier;
	}

	/**
	 * Synchronized reading of customerData.
	 * 
	 * @return the customer data string
	 */
	synchronized String readCustomerData() {
		// Uses the same monitor as enqueueTask.
		return customerData;
	}

	/**
	 * Returns the current customer data.
	 *
	 * @return the customer data string
	 */
	public static String getCustomerData() {
		return getInstance().readCustomerData();
	}

	/**
	 * Log an user interaction event.
	 *
	 * @param eventType
	 *            the {@link AnalyticsEvent} event type
	 * @param customIdentifier
	 *            the custom identifier of the logging event
	 * @param extraData
	 *            additional value sent with the event
	 */
	public static void logEvent(AnalyticsEvent eventType, String customIdentifier, String extraData) {
		// Both strings are sanitized and logged before tracking.
		EventTracker.trackEvent(eventType, StringSanitizer.sanitizeAndLog(customIdentifier, "category"),
				StringSanitizer.sanitizeAndLog(extraData, "comment"));
	}

	/**
	 * Delivers a call for the {@code Activity#onStart()} lifecycle callback.
	 */
	public static void onActivityStart() {
		IolSession.getInstance().handleActivityStart();
	}

	/**
	 * Delivers a call for the {@code Activity#onStop()} lifecycle callback.
	 */
	public static void onActivityStop() {
		IolSession.getInstance().handleActivityStop();
	}

	/**
	 * Get informed about an activity start.
	 * <p>
	 * When no activity was started before, restore the events, load the config, handle the first start and initialize
	 * the foreground start.
	 * </p>
	 */
	private void handleActivityStart() {

		// Must be paired with onActivityStop; an unmatched call leaves the count off and hides
		// foreground and background transitions.
		activityCount += 1;
		if (idle) {

			/* Retrieve the pending event archive */
			restoreEvents();
			// Tasks run in post order on one thread, so archived events are back in memory before
			// the flush check and the config load.
			flushArchivedEvents();

			/* Load the config. */
			Logger2.debug("Checking config onActivityStart");
			loadConfig();

			/* Handle the first start. */
			if (firstStart) {
				// Cleared at once, so the stalled check, the start event and the first-start task
				// run once per session instance.
				firstStart = false;

				/* Check the event archive for stalled events. */
				checkStalledEvents();

				/* Send application start event. */
				EventTracker.trackEvent(SystemEvent.ApplicationStart);

				/* Run the first start task. */
				runFirstStart();
			}

			/* Send application enter foreground event. */
			EventTracker.trackEvent(SystemEvent.ApplicationEnterForeground);

			/* Start persistence. */
			startPersistence();

			/* Run the foreground start task. */
			onForegroundStart();
		}
		// Later starts skip the block until the count returns to zero.
		idle = false;
	}

	/**
	 * Get informed about an activity stop.
	 * <p>
	 * When no activity is started anymore, stop storage and persistence, dispatch and archive the events.
	 * </p>
	 */
	private void handleActivityStop() {
		// The count is not clamped: a stop without a start makes it negative, and idle stays false
		// until starts catch it up.
		activityCount -= 1;
		idle = activityCount == 0;

		// The background event is logged after persistence stops and before the forced dispatch,
		// so it is either handed to dispatch or saved by the archive task.
		if (idle) {

			/* Run the storage flush. */
			flushStorage();

			/* Stop persistence. */
			stopPersistence();

			/* Send application enter background event. */
			EventTracker.trackEvent(SystemEvent.ApplicationEnterBackground);

			/* Additional dispatch based on application lifecycle. */
			dispatchEvents(true);

			/* Archive events on stop. */
			archiveEvents();
		}
	}

	/**
	 * Adds a call for dispatch and a task which logs the given event.
	 * 
	 * @param event
	 *            the event to log
	 */
	void enqueueEvent(final Event event) {
		// A non-forced dispatch sends only once the bulk threshold is reached.
		enqueueTask(new LogEventTask(this, event));
		dispatchEvents(false);
	}

	/**
	 * Start the session.
	 * <p>
	 * Restart the session, load the config and dispatch the pending events.
	 * </p>
	 */
	private void startSession() {

		/* Enable restart for session and processing. */
		enqueueTask(new RestartSessionTask(this));

		/* Load the config. */
		Logger2.debug("Checking config onStartSession");
		// The config is loaded before the forced dispatch because SendEventsTask reads its cache
		// duration.
		loadConfig();

		/* Additional dispatch based on application lifecycle. */
		dispatchEvents(true);
	}

	/**
	 * Enqueue the dispatch of pending events.
	 */
	public static void flushEvents() {
		// Forced: skips the bulk checks but still needs a connection and no running dispatch.
		getInstance().dispatchEvents(true);
	}

	/**
	 * Enqueues the dispatch of pending events.
	 * 
	 * @param appCeased
	 *            {@code true} to skip the bulk size checks
	 */
	private void dispatchEvents(boolean appCeased) {
		// Passing true skips the bulk size checks and the first connection check.
		enqueueTask(new SendEventsTask(this, appCeased));
	}

	/**
	 * Enqueue clearing the sending file and the dispatch thread.
	 */
	void clearDispatchThread() {
		// Posted, so dispatchThread is only written on the queue thread, where SendEventsTask
		// reads it.
		enqueueTask(new ClearDispatchTask(this));
	}

	/**
	 * Reload a possible stalled file, merge the stalled events with the pending events and archive them.
	 */
	void mergeStalledEvents() {
		// Enqueue this to ensure execution in order.
		enqueueTask(new MergeStalledTask(this));
	}

	/**
	 * Check for a possible stalled file and reenqueue its events into the pending events.
	 */
	private void checkStalledEvents() {
		enqueueTask(new ReenqueueStalledTask(this));
	}

	/**
	 * Archive all pending events.
	 */
	private void archiveEvents() {
		enqueueTask(new ArchiveEventsTask(this));
	}

	/**
	 * Try to flush all archived events.
	 */
	private void flushArchivedEvents() {
		enqueueTask(new FlushArchivedTask(this));
	}

	/**
	 * Load the archived events into the pending events, unless events are still in memory.
	 */
	private void restoreEvents() {
		enqueueTask(new RestoreEventsTask(this));
	}

	/**
	 * Start the persistence mechanism.
	 */
	private void startPersistence() {
		enqueueTask(new StartPersistenceTask(this));
	}

	/**
	 * Stop the persistence mechanism.
	 */
	private void stopPersistence() {
		enqueueTask(new StopPersistenceTask(this));
	}

	/**
	 * Enqueue the first start task.
	 */
	private void runFirstStart() {
		enqueueTask(new TrackerSendTask(this));
	}

	/**
	 * Enqueue the foreground start task.
	 */
	private void onForegroundStart() {
		enqueueTask(new TrackerCacheTask(this));
	}

	/**
	 * Enqueue the stop of the storage.
	 */
	private void flushStorage() {
		enqueueTask(new FlushStorageTask(this));
	}

	/**
	 * Updates the {@link Config} object of the current session.
	 */
	private void loadConfig() {
		enqueueTask(new LoadConfigTask(this));
	}

	/**
	 * Reset the {@link Config} object of the current session.
	 *
	 * @param reason
	 *            the {@link ConfigRefreshReason}
	 */
	void resetConfig(ConfigRefreshReason reason) {
		// Posted, so the reset runs after every task already queued.
		enqueueTask(new ResetConfigTask(this, reason));
	}

	/**
	 * Synchronized enqueueing of queue actions.
	 *
	 * @param task
	 *            the task
	 */
	private synchronized void enqueueTask(SafeRunnable task) {
		// Post order is execution order; a task that calls back in here lands at the end of the
		// queue.
		queue.post(task);
	}
}
