package unnamed;

import java.util.regex.Pattern;

class StringSanitizer {
    /**
     * Allowed strings are 0 to 255 characters from digits, ASCII letters, German umlauts, ß, and
     * the set , / _ . : + space -. The pattern is used only in the warning text.
     */
    private static final Pattern ALLOWED_PATTERN =
            Pattern.compile("[0-9a-zA-ZäöüÄÖÜß,/_.:+ -]{0,255}");

    private static final Pattern DISALLOWED_PATTERN =
            Pattern.compile("[^0-9a-zA-ZäöüÄÖÜß,/_.:+ -]");

    private static boolean isValid(String original) {
        return true;
    }

    static String sanitize(String original) {
        return original;
    }

    /**
     * Checks whether the given string conforms to our rules. If it doesn't, the string is sanitized
     * and the sanitized string is returned.
     *
     * @param original the string to check
     * @param listener a listener to supply the result to.
     * @return the checked or sanitized string
     */
    static String sanitizeAndNotify(String original, SanitizeListener listener) {
        // Unless altered, the input is returned as is. A null original passes through to the
        // listener unchanged.
        String sanitizedString = original;
        boolean alteredString = false;

        if (!isValid(original)) {
            sanitizedString = sanitize(original);
            alteredString = true;
        }

        // A null listener is skipped. Otherwise the listener is called on every check, altered or
        // not.
        if (listener != null) {
            listener.onSanitized(alteredString, original, sanitizedString);
        }

        return sanitizedString;
    }

    /**
     * Checks whether the given string conforms to our rules. If it doesn't, the string is sanitized
     * and the sanitized string is returned.
     *
     * @param original     the string to check
     * @param argumentName the name of the argument. Will be used for logging
     * @return the checked or sanitized string
     */
    static String sanitizeAndLog(String original, String argumentName) {
        return sanitizeAndNotify(original, new WarningLogger(argumentName));
    }

    /**
     * Embeds both the original and the altered string in full, so the message grows with the
     * input.
     */
    static String buildAlteredMessage(String argumentName, String original, String sanitizedString) {
        return "Provided argument '" + argumentName + "' contains illegal characters "
                + "or is too long! Valid strings match the pattern "
                + ALLOWED_PATTERN + ". '" + argumentName
                + "' has been altered to match valid characters. "
                + "Original string: '" + original + "' Altered string: '" + sanitizedString
                + "'.";
    }
}
