/*
 * Background task with no result value that calls post() from its own constructor. In onResult it
 * shows a long toast with the localized backup-copied success message.
 */
package unnamed;

import android.widget.Toast;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.R;

final class ToastTask extends BackgroundTask<Void> {

    ToastTask() {
        post();
    }

    @Override
    protected void onResult(Void result) {
        Toast
            .makeText(NorriRelApplication.getAppContext(), NorriRelApplication.getLocalizedString(R.string.success_backup_copied, new Object[0]),
                Toast.LENGTH_LONG).show();
    }
}
