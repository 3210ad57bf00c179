/*
 * Mutable holder for a label, a target sample configuration and an enabled flag, made through
 * create(). The label starts empty, and the enabled flag can be set but is not read by this class.
 */
package unnamed;

public class SurveyOptions {
    private String label = "";
    private SampleConfiguration target;
    private boolean enabled;

    private SurveyOptions() {
    }

    public static SurveyOptions create() {
        return new SurveyOptions();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public SampleConfiguration getTarget() {
        return target;
    }

    public void setTarget(SampleConfiguration target) {
        this.target = target;
    }
}
