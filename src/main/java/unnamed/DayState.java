/*
 * Forecast state of one day; its ordinal is sent in the wearable forecast data.
 */
package unnamed;

public enum DayState {
	Nothing,
	Fertile,
	Ovulation,
	Menstruation,
	NoMenstruation,
	PredictedMenstruation,
}
