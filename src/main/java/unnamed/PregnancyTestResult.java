/*
 * Pregnancy test outcomes, each with an int code and a label string resource; the codes 0 to 3 are
 * the values that PregnancyTestResultAdapter writes to JSON.
 */
package unnamed;

public enum PregnancyTestResult {
    unknown(0, 2131231214),
    positive(1, 2131231081),
    negative(2, 2131231080),
    undetermined(3, 2131231082);

    int value;
    int labelRes;

    PregnancyTestResult(int value, int label) {
        this.value = value;
        this.labelRes = label;
    }

    public int getValue() {
        return value;
    }

    public int getLabelRes() {
        return labelRes;
    }
}
