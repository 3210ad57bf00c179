/*
 * Mutable record of a label, a count and options, created through create(). The label starts
 * empty, and only the options can be read back here.
 */
package unnamed;

public class SurveyEntry {
    private String label = "";
    private long count;
    private SurveyOptions options;

    private SurveyEntry() {

    }

    public static SurveyEntry create() {
        return new SurveyEntry();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public SurveyOptions getOptions() {
        return options;
    }

    public void setOptions(SurveyOptions options) {
        this.options = options;
    }
}
