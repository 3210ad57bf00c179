/*
 * Ends the whole process with System.exit(0) whenever the dialog it is attached to is dismissed,
 * whether by a button or by cancelling.
 */
package unnamed;

import android.content.DialogInterface;

import de.norrirel.cyclecalendar.activities.InvisibleHandler;

public class ExitOnDismissListener implements DialogInterface.OnDismissListener {
    final InvisibleHandler handler;

    public ExitOnDismissListener(InvisibleHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        System.exit(0);
    }
}
