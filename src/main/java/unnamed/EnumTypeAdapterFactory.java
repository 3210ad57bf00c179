package unnamed;

/**
 * Factory for parsing JSON items as enumeration object
 */
public class EnumTypeAdapterFactory implements dzy {

	/* (non-Javadoc)
	 * @see dzy#a(dyv, eeb)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> dzx<T> a(dyv gson, eeb<T> type) {
		dzx<T> cast = null;
		// Matches exact raw classes, StoredDay included even though it is a plain class; any other
		// type returns null so Gson falls back to its other factories.
		Class<? super T> rawType = type.a();
		
		if (rawType == ReminderLevel.class) {
			cast = (dzx<T>) new ReminderLevelTypeAdapter();
		} else if (rawType == CervicalMucusQuality.class) {
			cast = (dzx<T>) new CervicalMucusQualityAdapter();
		} else if (rawType == DischargeColor.class) {
			cast = (dzx<T>) new DischargeColorAdapter();
		} else if (rawType == PregnancyTestResult.class) {
			cast = (dzx<T>) new PregnancyTestResultAdapter();
		} else if (rawType == FertilityState.class) {
			cast = (dzx<T>) new FertilityTypeAdapter();
		} else if (rawType == StoredDay.class) {
			cast = (dzx<T>) new StoredDayAdapter();
		}
		
		return cast;
	}
}
