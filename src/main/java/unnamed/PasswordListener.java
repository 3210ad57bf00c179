package unnamed;

/**
 * Receives the results of password reset requests; listeners are called in reverse order of
 * registration.
 */
public interface PasswordListener {

	/**
	 * Called when the password has been set successfully.
	 */
	void onPasswordSet();

	/**
	 * Called when failed to set a new password.<br/>
	 * Possible error causes and messages: <ul>
	 * <li>invalid token</li>
	 * <li>unknown error</li>
	 * <li>unknown user</li>
	 * </ul>
	 *
	 * @param ex contains the error message describing the error.
	 */
	void onPasswordError(Exception ex);

	/**
	 * Called when a password reset has been requested successfully.
	 *
	 * @param email the successfully requested email.
	 */
	void onPasswordRequested(String email);
}
