/*
 * Dialog click handler that, for any button, opens the configured store's view intent and then
 * ends the process with System.exit(0).
 */
package unnamed;

import android.content.DialogInterface;

import de.norrirel.cyclecalendar.activities.InvisibleHandler;

public class ExitAppClickListener implements DialogInterface.OnClickListener {
    final InvisibleHandler handler;

    public ExitAppClickListener(InvisibleHandler handler) {
        this.handler = handler;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.startActivity(StoreConfig.store.createViewIntent());
        System.exit(0);
    }
}
