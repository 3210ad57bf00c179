package de.norrirel.cyclecalendar.database;

import unnamed.FertilityState;
import unnamed.ReminderLevel;

/**
 * Cache for data related to a single day.
 */
public final class CalendarCacheEntry {
	public final FertilityState fertility;
	public final ReminderLevel bleeding;
	public final boolean invalidBleeding;
	public final boolean bleedingByPrognostic;
	
	private CalendarCacheEntry(FertilityState fertility, ReminderLevel bleeding, boolean invalidBleeding, boolean bleedingByPrognostic) {
		super();
		this.fertility = fertility;
		this.bleeding = bleeding;
		this.invalidBleeding = invalidBleeding;
		this.bleedingByPrognostic = bleedingByPrognostic;
	}
	
	/**
	 * Copies the stored day as entered; the entry is never marked as prognosed.
	 */
	public static CalendarCacheEntry createDay(CycleDay day) {
		return new CalendarCacheEntry(day.fertility, day.bleeding, day.bleedingInvalid, false);
	}

	/**
	 * Builds the same entry as createDay.
	 */
	public static CalendarCacheEntry parseFrom(CycleDay day) {
		return new CalendarCacheEntry(day.fertility, day.bleeding, day.bleedingInvalid, false);
	}

	/**
	 * Prognosed period day: shown with maximal intensity and never counted as fertile.
	 */
	public static CalendarCacheEntry createBleeding() {
		return new CalendarCacheEntry(FertilityState.Infertile, ReminderLevel.Maximal, false, true);
	}

	/**
	 * Prognosed fertile day with no bleeding; the spotting flag has no effect while bleeding is
	 * None.
	 */
	public static CalendarCacheEntry createFertileDay() {
		return new CalendarCacheEntry(FertilityState.Fertile, ReminderLevel.None, true, true);
	}

	public static CalendarCacheEntry createDayForFertility(FertilityState fertilityState) {
		return new CalendarCacheEntry(fertilityState, ReminderLevel.None, true, true);
	}
	
	/**
	 * True if a bleeding intensity other than None is set
	 */
	private boolean hasBleeding() {
		return bleeding != null && bleeding != ReminderLevel.None;
	}
	
	/**
	 * True if the day has bleeding and it is not marked as a spotting
	 */
	public boolean hasRegularBleeding() {
		return !invalidBleeding && hasBleeding();
	}
	
	public int getCalendarBackground() {
		// background without fertility
		int background = 2130837668;
		
		// Regular bleeding takes priority over fertility; spotting days fall through to the
		// fertility background.
		if (hasBleeding() && !invalidBleeding) {
			if (bleedingByPrognostic) {
				// prognosed bleeding
				background = 2130837665;
			} else {
				// entered bleeding
				background = 2130837664;
			}
		} else if (fertility != null) {
			switch (fertility) {
				case Fertile:
				case HighFertility:
				case Ovulation:
					// fertile background
					background = 2130837662;
					break;
				default:
					break;
			}
		}
		
		return background;
	}
	
	/**
	 * Returns true if there is either a bleeding or fertility, which should be displayed as icon
	 */
	public boolean hasCalendarIcon() {
		return hasBleeding() || fertility != null;
	}
	
	/**
	 * Returns the resource ID for the icon to be used in the calendar. If the result is 0, no icon will be shown.
	 */
	public int getCalendarIcon() {
		// An intensity outside the three listed cases falls out of the switch and returns 0,
		// without checking fertility.
		if (hasBleeding()) {
			if (invalidBleeding) {
				// spotting icons
				switch (bleeding) {
					case Maximal:
						return 2130837702;
					case Moderate:
						return 2130837703;
					case Minimal:
						return 2130837704;
				}
			} else {
				// bleeding icons
				switch (bleeding) {
					case Maximal:
						return 2130837697;
					case Moderate:
						return 2130837698;
					case Minimal:
						return 2130837699;
				}
			}
		} else if (fertility != null) {
			switch (fertility) {
				case Fertile:
				case HighFertility:
					return 2130837701;
				case Ovulation:
					return 2130837705;
				case PossiblePregnancy:
					return 2130837709;
				default:
					// Any other non-null fertility value, such as Infertile, still gets an icon,
					// matching hasCalendarIcon.
					return 2130837700;
			}
		}

		return 0;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		if (bleeding != ReminderLevel.None) {
			if (invalidBleeding) {
				builder.append("Intermenstrual b");
			} else {
				builder.append("B");
			}
			builder.append("leeding: ").append(bleeding);
		} else {
			builder.append("Fertility: ").append(fertility);
		}
		if (bleedingByPrognostic) {
			builder.append(" (prognostic)");
		}
		
		return builder.toString();
	}
}
