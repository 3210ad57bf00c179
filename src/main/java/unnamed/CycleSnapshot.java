package unnamed;

/**
 * The cycle statistics at one moment: shortest, longest and the cycle length in use, in days.
 */
public class CycleSnapshot {
	public final int shortestCycle;
	public final int longestCycle;
	public final int cycleLength;

	public CycleSnapshot(int shortestCycle, int longestCycle, int cycleLength) {
		this.shortestCycle = shortestCycle;
		this.longestCycle = longestCycle;
		this.cycleLength = cycleLength;
	}
}
