package unnamed;

/**
 * An enumeration over all possible built-in events of the analytics session.
 * 
 */
public enum AnalyticsEvent implements EventIdentity {

	/* Advertisement events */
	AdvertisementOpen("advertisement", "open"),
	/**
	 * The first string is the category and the second the action; changing either changes what is
	 * recorded.
	 */
	AdvertisementClose("advertisement", "close"),

	/* Background task events */
	BackgroundTaskStart("backgroundTask", "start"),
	BackgroundTaskEnd("backgroundTask", "end"),

	/* Data events */
	DataCancelled("data", "cancelled"),
	DataRefresh("data", "refresh"),
	DataSucceeded("data", "succeeded"),
	DataFailed("data", "failed"),

	/* Device orientation */
	DeviceOrientationChanged("deviceOrientation", "changed"),

	/* Document events */
	DocumentOpen("document", "open"),
	DocumentEdit("document", "edit"),
	DocumentClose("document", "close"),

	/* Download events */
	DownloadCancelled("download", "cancelled"),
	DownloadStart("download", "start"),
	DownloadSucceeded("download", "succeeded"),
	DownloadFailed("download", "failed"),

	/* Game events */
	GameAction("game", "action"),
	GameStarted("game", "started"),
	GameFinished("game", "finished"),
	GameWon("game", "won"),
	GameLost("game", "lost"),
	/**
	 * The enum name and the recorded action differ here: the action is highscore, not
	 * newHighscore.
	 */
	GameNewHighscore("game", "highscore"),
	GameNewAchievement("game", "achievement"),

	/* Gestures */
	GestureShake("gesture", "shake"),

	/* Hardware buttons */
	HardwareButtonPushed("hardwareButton", "pushed"),

	/* Inapp purchase events */
	IAPStarted("iap", "started"),
	/**
	 * All purchase events share the short category iap.
	 */
	IAPFinished("iap", "finished"),
	IAPCancelled("iap", "cancelled"),

	/* Login events */
	LoginSucceeded("login", "succeeded"),
	LoginFailed("login", "failed"),
	LoginLogout("login", "logout"),

	/* Audio events */
	AudioPlay("audio", "play"),
	AudioPause("audio", "pause"),
	AudioStop("audio", "stop"),
	AudioNext("audio", "next"),
	AudioPrevious("audio", "previous"),
	AudioReplay("audio", "replay"),
	AudioSeekBack("audio", "seekBack"),
	AudioSeekForward("audio", "seekForward"),

	/* Video events */
	VideoPlay("video", "play"),
	VideoPause("video", "pause"),
	VideoStop("video", "stop"),
	VideoNext("video", "next"),
	VideoPrevious("video", "previous"),
	VideoReplay("video", "replay"),
	VideoSeekBack("video", "seekBack"),
	VideoSeekForward("video", "seekForward"),

	/* Open app events */
	OpenAppMaps("openApp", "maps"),
	/**
	 * Any app other than maps is recorded under the single action other.
	 */
	OpenAppOther("openApp", "other"),

	/* Notification events */
	PushReceived("push", "received"),

	/* Media contents upload events */
	UploadCancelled("upload", "cancelled"),
	UploadStart("upload", "start"),
	UploadSucceeded("upload", "succeeded"),
	UploadFailed("upload", "failed"),

	/* View lifecycle events */
	ViewAppeared("view", "appeared"),
	ViewRefreshed("view", "refreshed"),
	ViewDisappeared("view", "disappeared");

	/**
	 * Several constants share a category, so only the category and action together identify an
	 * event.
	 */
	private final String category;
	private final String action;

	/**
	 * Instantiates a new analytics event.
	 *
	 * @param category
	 *            the event identifier
	 * @param action
	 *            the event state
	 */
	private AnalyticsEvent(String category, String action) {
		this.category = category;
		this.action = action;
	}

	@Override
	public String getIdentifier() {
		// The category serves as the identifier, so it is not unique across constants.
		return category;
	}

	@Override
	public String getState() {
		// The action serves as the state, which tells constants with the same category apart.
		return action;
	}

}
