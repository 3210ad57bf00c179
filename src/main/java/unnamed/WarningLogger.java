/*
 * Sanitize listener that warns through Logger2 with StringSanitizer's altered message, naming its
 * argument; unaltered results produce no output.
 */
package unnamed;

final class WarningLogger implements SanitizeListener {
    final String argumentName;

    WarningLogger(String argumentName) {
        this.argumentName = argumentName;
    }

    @Override
    public void onSanitized(boolean altered, String original, String sanitizedString) {
        if (altered) {
            Logger2.warn(StringSanitizer.buildAlteredMessage(argumentName, original, sanitizedString));
        }
    }
}
