/*
 * True only for a string that is non-null and has at least one character.
 */
package unnamed;

public class StringUtils {
    public static boolean isNotEmpty(String value) {
        return (value != null && !value.isEmpty());
    }
}
