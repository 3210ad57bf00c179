package unnamed;

/**
 * Types for local Request objects
 *
 */
public enum RequestType {
	/**
	 * fromInvitation always uses MEASUREPOINT.
	 */
	MEASUREPOINT, OPTOUT, OPTIN
}
