/*
 * Picks a dedicated adapter by exact raw class for six types and returns null for any other type,
 * so Gson moves on to its next factory or its built-in handling for everything else.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * Factory for parsing JSON items as enumeration object
 */
public class EnumTypeAdapterFactory implements TypeAdapterFactory {

	/* (non-Javadoc)
	 * @see TypeAdapterFactory#create(Gson, TypeToken)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
		TypeAdapter<T> cast = null;
		// The match is by identity with the raw class, so generic parameters of the requested type
		// play no part.
		Class<? super T> rawType = type.getRawType();
		
		if (rawType == ReminderLevel.class) {
			cast = (TypeAdapter<T>) new ReminderLevelTypeAdapter();
		} else if (rawType == CervicalMucusQuality.class) {
			cast = (TypeAdapter<T>) new CervicalMucusQualityAdapter();
		} else if (rawType == DischargeColor.class) {
			cast = (TypeAdapter<T>) new DischargeColorAdapter();
		} else if (rawType == PregnancyTestResult.class) {
			cast = (TypeAdapter<T>) new PregnancyTestResultAdapter();
		} else if (rawType == FertilityState.class) {
			cast = (TypeAdapter<T>) new FertilityTypeAdapter();
		} else if (rawType == StoredDay.class) {
			cast = (TypeAdapter<T>) new StoredDayAdapter();
		}
		
		return cast;
	}
}
