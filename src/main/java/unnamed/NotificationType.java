/*
 * Lists the notification kinds, each with a small numeric code and a dotted string key. Codes,
 * numeric strings and keys are mapped back to constants by a linear search over values(). Each
 * lookup returns null when nothing matches, and fromCode also logs an error in that case.
 */
package unnamed;

import android.util.Log;

public enum NotificationType {

    CERVIX(0, "cervix"),
    CERVIX_REMINDER(1, "cervix.reminder"),
    TEMPERATURE(2, "temperature"),
    TEMPERATURE_REMINDER(3, "temperature.reminder"),
    MENSTRUATION_SOON(4, "menstruation.soon"),
    MENSTRUATION_TODAY(5, "menstruation.today"),
    FERTILE_SOON(6, "fertile.soon"),
    FERTILE_TODAY(7, "fertile.today"),
    OVULATION_SOON(8, "ovulation.soon"),
    OVULATION_TODAY(9, "ovulation.today"),
    CERVIX_SNOOZED(10, "cervix.snooze"),
    TEMPERATURE_SNOOZED(11, "temperature.snooze");

    private final byte code;
    private final String key;

    NotificationType(int code, String key) {
        // The code is stored as a byte, which holds values up to 127, so any new code must stay
        // within that range.
        this.code = (byte) code;
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * The type for a key such as "fertile.soon"; null for an unknown key.
     */
    public static NotificationType fromKey(String key) {
        for (NotificationType val : values()) {
            // String.equals returns false for a null argument, so a null key finds no match and
            // yields null.
            if (val.key.equals(key)) {
                return val;
            }
        }
        return null;
    }

    public static NotificationType fromCode(int code) {
        for (NotificationType val : values()) {
            if (val.code == code) {
                return val;
            }
        }
        Log.e(NotificationType.class.getSimpleName(), "Ups... The notification type " + code
                + " is unknown. This may causes crashes now.");
        return null;
    }

    public static NotificationType fromString(String code) {
        // parseInt throws NumberFormatException for text that is not a number; "7" gives
        // FERTILE_TODAY, while "x" throws.
        return fromCode(Integer.parseInt(code));
    }
}
