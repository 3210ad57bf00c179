package unnamed;

/**
 * An object looking for received days.
 */
public interface DaysListener {

	/**
	 * Called when days are received from the server.
	 *
	 * @param days the received days.
	 */
	void onDaysReceived(StoredDay[] days);
}
