/*
 * Names the answer options of dialog bars, and each constant's string equals its own name.
 */
package unnamed;

/**
 * Actions in dialog bars
 */
public enum DialogAction {
    texture1("texture1"),
    texture2("texture2"),
    texture3("texture3"),
    texture4("texture4"),
    texture5("texture5"),
    notToday("notToday"),
    later("later"),
    yes("yes"),
    no("no"),
    minimalMenstruation("minimalMenstruation"),
    moderateMenstruation("moderateMenstruation"),
    maximalMenstruation("maximalMenstruation");

    private final String value;

    DialogAction(String value) {
        this.value = value;
    }

    /**
     * TrackingEvent.push appends this value after an underscore in push event labels.
     */
    @Override
    public String toString() {
        return this.value;
    }
}
