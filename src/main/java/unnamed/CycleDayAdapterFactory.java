package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import de.norrirel.cyclecalendar.database.CycleDay;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Custom delegating adapter that adjusts the JSON of cycle days before writing and after reading
 */
public class CycleDayAdapterFactory extends CycleDayTypeAdapterFactory<CycleDay> {
	/**
	 * Creates a new cycle day adapter factory
	 */
	public CycleDayAdapterFactory() {
		super(CycleDay.class);
	}

	/* (non-Javadoc)
	 * @see CycleDayTypeAdapterFactory#onWrite(java.lang.Object, JsonElement)
	 */
	@Override
	protected void onWrite(CycleDay value, JsonElement json) {
		JsonObject movement = json.getAsJsonObject();

		// A zero temperature is sent as an explicit null rather than 0.
		if (value.temperature == 0) {
			movement.remove("temperature");
			movement.add("temperature", (JsonElement) null);
		}

		// Weights below 0.0001, including negative ones, count as unset.
		if (value.weight < 0.0001f) {
			movement.remove("weight");
			movement.add("weight", (JsonElement) null);
		}

		// A missing time is derived from the day number: 86400000 ms is one day and 3600000 ms one
		// hour, so day 2 gives 176400000.
		if (value.time == 0) {
			movement.remove("time");
			movement.addProperty("time", value.day * 86400000l + 3600000l);
		}
		
		// The flag is nulled only when bleeding is unset and the flag is false.
		if (value.bleeding == null && !value.bleedingInvalid) {
			movement.remove("bleedingInvalid");
			movement.add("bleedingInvalid", (JsonElement) null);
		}
	}
	
	/* (non-Javadoc)
	 * @see CycleDayTypeAdapterFactory#onRead(JsonElement)
	 */
	@Override
	protected void onRead(JsonElement json) {
		JsonObject movement = json.getAsJsonObject();
		// to correctly re-set all injected values later
		JsonElement day = movement.get("day");
		
		// correct the sub tables
		if (movement.has("extension")) {
			stripAndRecordFields(movement.getAsJsonObject("extension"), day);
		}
		if (movement.has("influence")) {
			stripAndRecordFields(movement.getAsJsonObject("influence"), day);
		}
		if (movement.has("mood")) {
			stripAndRecordFields(movement.getAsJsonObject("mood"), day);
		}
		if (movement.has("symptom")) {
			stripAndRecordFields(movement.getAsJsonObject("symptom"), day);
		}
	}

	/**
	 * Sets the day as "_id" of the sub tree and removes its null values
	 * @param movement Sub tree to correct
	 * @param day The day value to set as "_id"
	 */
	private void stripAndRecordFields(JsonObject movement, JsonElement day) {
		movement.add("_id", day);
		
		List<String> removeKeys = new ArrayList<String>();
		// Keys are collected first because removing from the object while iterating its entries
		// would break the iteration.
		for (Map.Entry<String, JsonElement> values : movement.entrySet()) {
			if (values.getValue() instanceof JsonNull) {
				removeKeys.add(values.getKey());
			}
		}
		for (String key : removeKeys) {
			movement.remove(key);
		}
	}
}
