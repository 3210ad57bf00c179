/*
 * Callback notified once when a CycleDayDialogFragment is cancelled or stops.
 */
package unnamed;

public interface DismissListener {
    void onDismissed();
}
