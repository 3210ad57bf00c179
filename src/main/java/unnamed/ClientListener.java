package unnamed;

import org.json.JSONObject;

/**
 * Receives login, registration and sync results; UserGridClient calls it on a copy of its listener
 * set.
 */
public interface ClientListener {

	/**
	 * Called when an error occurs or the request fails.
	 *
	 * @param ex the error that occurred.
	 */
	void onError(Exception ex);

	/**
	 * Called when a user has been loaded successfully.
	 *
	 * @param json the user's data.
	 */
	void onUserLoaded(JSONObject json);

	/**
	 * Called when a new user has been created successfully.
	 *
	 * @param json the user's JSON representation.
	 */
	void onUserCreated(JSONObject json);

	/**
	 * Called when a synchronization finishes successfully.
	 */
	void onSyncFinished();

	/**
	 * Called when the user cancels a login.
	 */
	void onLoginCanceled();
}
