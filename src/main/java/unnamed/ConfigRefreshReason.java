package unnamed;

/**
 * An enumeration type for describing the reasons and scenarios for refreshing the configuration data of the session.
 * 
 */
public enum ConfigRefreshReason {

	/**
	 * ResetConfigTask resets the expiry for every reason, but only C2 and C3 replace the cached
	 * config.
	 */
	C1("C1", "TTL-Update"), C2("C2", "Default-Config-Fallback"), C3("C3", "Force-Config-Update");

	final String code;
	final String description;

	/**
	 * Instantiates a new configuration refresh reason.
	 *
	 * @param code
	 *            the reason code
	 * @param description
	 *            the reason description
	 */
	private ConfigRefreshReason(String code, String description) {
		this.code = code;
		this.description = description;
	}

	@Override
	public String toString() {
		// For example, C2 prints as C2(Default-Config-Fallback).
		return new StringBuilder().append(code).append('(').append(description).append(')').toString();
	}

}
