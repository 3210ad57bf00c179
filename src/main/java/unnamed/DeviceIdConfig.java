package unnamed;

/**
 * Whether device ids are logged in addition to the advertising id.
 */
class DeviceIdConfig {

	/**
	 * Nothing in this class changes it, so it stays false.
	 */
	private static boolean deviceIdLoggingEnabled = false;

	public static boolean isDeviceIdLoggingEnabled() {
		return deviceIdLoggingEnabled;
	}

}
