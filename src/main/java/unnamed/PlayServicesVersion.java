package unnamed;

/**
 * Hard-coded resource id. DeviceInfo catches any failure to resolve it and logs the version only
 * when the lookup succeeds.
 */
public final class PlayServicesVersion {
	/**
	 * Resource id of the google play services version integer.
	 */
	public static final int google_play_services_version = 2131623955;
}
