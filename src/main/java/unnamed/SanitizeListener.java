/*
 * Callback receiving whether a string was altered, plus its original and sanitized forms.
 */
package unnamed;

interface SanitizeListener {
    void onSanitized(boolean altered, String original, String sanitizedString);
}
