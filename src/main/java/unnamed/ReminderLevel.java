/*
 * Reminder settings, each with a stored int value, a label string resource and a badge drawable
 * resource, where 0 means no badge. The values do not follow declaration order: No is 4, after
 * Minimal to Maximal at 1 to 3.
 */
package unnamed;

import de.norrirel.cyclecalendar.R;

public enum ReminderLevel {

    None(0, R.string.reminder_none, 0),
    No(4, R.string.reminder_off, 0),
    Minimal(1, R.string.reminder_minimal, R.drawable.badge_minimal),
    Moderate(2, R.string.reminder_moderate, R.drawable.badge_moderate),
    Maximal(3, R.string.reminder_maximal, R.drawable.badge_maximal);

    int value;
    int labelRes;
    int iconRes;

    private ReminderLevel(int value, int labelRes, int iconRes) {
        this.value = value;
        this.labelRes = labelRes;
        this.iconRes = iconRes;
    }

    public int getValue() {
        return value;
    }

    public int getLabelRes() {
        return labelRes;
    }
}
