package unnamed;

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
	 * @see CycleDayTypeAdapterFactory#onWrite(java.lang.Object, dzh)
	 */
	@Override
	protected void onWrite(CycleDay value, dzh json) {
		dzk movement = json.k();

		// A zero temperature is sent as an explicit null rather than 0.
		if (value.temperature == 0) {
			movement.a("temperature");
			movement.a("temperature", (dzh) null);
		}

		// Weights below 0.0001, including negative ones, count as unset.
		if (value.weight < 0.0001f) {
			movement.a("weight");
			movement.a("weight", (dzh) null);
		}

		// A missing time is derived from the day number: 86400000 ms is one day and 3600000 ms one
		// hour, so day 2 gives 176400000.
		if (value.time == 0) {
			movement.a("time");
			movement.a("time", value.day * 86400000l + 3600000l);
		}
		
		// The flag is nulled only when bleeding is unset and the flag is false.
		if (value.bleeding == null && !value.bleedingInvalid) {
			movement.a("bleedingInvalid");
			movement.a("bleedingInvalid", (dzh) null);
		}
	}
	
	/* (non-Javadoc)
	 * @see CycleDayTypeAdapterFactory#onRead(dzh)
	 */
	@Override
	protected void onRead(dzh json) {
		dzk movement = json.k();
		// to correctly re-set all injected values later
		dzh day = movement.c("day");
		
		// correct the sub tables
		if (movement.b("extension")) {
			stripAndRecordFields(movement.e("extension"), day);
		}
		if (movement.b("influence")) {
			stripAndRecordFields(movement.e("influence"), day);
		}
		if (movement.b("mood")) {
			stripAndRecordFields(movement.e("mood"), day);
		}
		if (movement.b("symptom")) {
			stripAndRecordFields(movement.e("symptom"), day);
		}
	}

	/**
	 * Sets the day as "_id" of the sub tree and removes its null values
	 * @param movement Sub tree to correct
	 * @param day The day value to set as "_id"
	 */
	private void stripAndRecordFields(dzk movement, dzh day) {
		movement.a("_id", day);
		
		List<String> removeKeys = new ArrayList<String>();
		// Keys are collected first because removing from the object while iterating its entries
		// would break the iteration.
		for (Map.Entry<String, dzh> values : movement.o()) {
			if (values.getValue() instanceof dzj) {
				removeKeys.add(values.getKey());
			}
		}
		for (String key : removeKeys) {
			movement.a(key);
		}
	}
}
