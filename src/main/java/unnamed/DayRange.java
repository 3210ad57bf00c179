/*
 * Holds an immutable pair of day numbers, start and end. DEFAULT and EMPTY are separate instances
 * that both hold (0, 0) with valid false, so only a reference comparison tells them apart; of
 * builds a valid range.
 */
package unnamed;

/**
 * A range of days, given as (start, end).
 */
public final class DayRange {
	public static final DayRange DEFAULT = new DayRange();
	public static final DayRange EMPTY = new DayRange();

	public final int end;
	public final int start;
	private final boolean valid;

	private DayRange(int start, int end, boolean valid) {
		this.end = end;
		this.start = start;
		this.valid = valid;
	}

	private DayRange() {
		this(0, 0, false);
	}

	public static DayRange of(int start, int end) {
		return new DayRange(start, end, true);
	}

}
