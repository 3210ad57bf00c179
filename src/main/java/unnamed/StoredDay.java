package unnamed;

import java.util.UUID;

/**
 * Helper for parsing a day number and its UUIDs from the server
 */
public class StoredDay {
	/**
	 * The day number
	 */
	public final int day;
	/**
	 * The current server identification
	 */
	public final UUID uuid;
	/**
	 * The second UUID of the entry, null if absent
	 */
	public final UUID modifiedUuid;
	
	/**
	 * Creates a new holder for UUIDs
	 * @param day The day, the values belong to
	 * @param uuid The current server identification
	 * @param changeUuid The second UUID of the entry, null if absent
	 */
	StoredDay(int day, UUID uuid, UUID changeUuid) {
		// All fields are final, so the holder is fixed once read; modifiedUuid may be null.
		this.day = day;
		this.uuid = uuid;
		this.modifiedUuid = changeUuid;
	}
}
