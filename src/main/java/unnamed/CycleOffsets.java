/*
 * Gives Knaus-Ogino day-in-cycle positions counted back from the cycle length; for 28 they are 10,
 * 17 and 15.
 */
package unnamed;

public final class CycleOffsets {

    public static int fertileStartOffset(int cycleLength) {
        return cycleLength - 18;
    }

    public static int fertileEndOffset(int cycleLength) {
        return cycleLength - 11;
    }

    public static int ovulationOffset(int cycleLength) {
        return cycleLength - 13;
    }
}
