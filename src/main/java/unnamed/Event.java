/*
 * Builds the complete JSON body of one tracked event once, in the constructor. It holds the
 * identity's identifier and state, a timestamp, the network type when known, and whichever
 * optional fields are non-null. The identity is kept alongside, for code that needs to tell events
 * apart without reading the JSON.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An Event contains the identifying information about an event and the json to deliver.
 */
final class Event {

	private final EventIdentity identity;
	private final JSONObject json;

	Event(EventIdentity identity, String category, String comment) {
		this(identity, category, comment, null);
	}

	Event(EventIdentity identity, String category, String comment, JSONObject parameter) {

		this.identity = identity;
		this.json = new JSONObject();
		try {
			json.put("identifier", this.identity.getIdentifier());
			json.put("state", this.identity.getState());
			// Stores seconds since the epoch with a millisecond fraction, floored to three
			// decimals; for example, 1500 ms becomes 1.500.
			json.put("timestamp", new BigDecimal((double) (new Date().getTime())/1000.0).setScale(3, BigDecimal.ROUND_FLOOR));

			NetworkType networkType = NetworkUtil.getNetworkType();
			if(networkType != NetworkType.UNKNOWN) {
				json.put("network", networkType.getValue());
			}
			
			// optional
			json.putOpt("category", category);
			// putOpt skips null values, so a missing category, comment or parameter produces no
			// key at all.
			json.putOpt("comment", comment);
			json.putOpt("parameter", parameter);
		} catch (JSONException je) {
            // If a put fails, json keeps the keys added before the failure.
            Logger2.error(je + " when creating event(" + identity + "): " + je.getMessage());
		} catch (Exception e) {
            Logger2.error(e + " when creating event(" + identity + "): " + e.getMessage());
		}
	}

	/**
	 * Get the json timestamp value from json object
     *
	 * @param jobj
	 *            - JSONObject
	 * @return long - timestamp value
	 */
	static final long getTimestamp(JSONObject jobj) {
		// optLong drops the fraction of the stored seconds value and yields 0 when the key is
		// missing.
		return jobj.optLong("timestamp", 0);
	}

	EventIdentity getIdentity() {
		return identity;
	}

	JSONObject getJson() {
		return json;
	}

	@Override
	public final String toString() {
		return json.toString();
	}

}
