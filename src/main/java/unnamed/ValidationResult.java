/*
 * Outcome states of an email check, each able to carry a message.
 */
package unnamed;

public enum ValidationResult {

    valid,
    wrongSchema,
    notRegistered,
    noMxRecord,
    typoDetected,
    unknown,
    pending,
    ;

    private String message;

    public String getMessage() { return message; }

    /**
     * Each enum constant is a shared singleton, so a message set here replaces any earlier one and
     * is seen by every holder of that constant.
     */
    protected ValidationResult setMessage(final String message) {
        this.message = message;
        return this;
    }
}
