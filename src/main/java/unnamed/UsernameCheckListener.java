package unnamed;

/**
 * Reports a username check; available is true when the server answered with not found.
 */
public interface UsernameCheckListener {

	/**
	 * Callback method when an username has been checked.
	 *
	 * @param username the checked username.
	 * @param available true if the username is not in use.
	 */
	void onUsernameChecked(String username, boolean available);
}
