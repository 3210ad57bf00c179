package unnamed;

/**
 * Day offsets counted back from a cycle length; for 28 they give 10, 17 and 15.
 */
public final class CycleOffsets {

    public static int subtract18(int i) {
        return i - 18;
    }

    public static int subtract11(int i) {
        return i - 11;
    }

    public static int subtract13(int i) {
        return i - 13;
    }
}
