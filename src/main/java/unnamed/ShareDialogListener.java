/*
 * Click handler for the share dialog that BaseActivity shows; it sends the feedback intent, with
 * or without a screenshot, through a chooser.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.contentprovider.FileProvider;

class ShareDialogListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    ShareDialogListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = NorriRelApplication.createFeedbackIntent();
        // The positive button attaches a screenshot saved by FileProvider when one could be
        // written, while the negative button sends the intent without one.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Uri uri = FileProvider.saveScreenshot(activity);
            if (uri != null)
                intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        // Neutral only closes the dialog, and the intent built above is dropped.
        if (which != DialogInterface.BUTTON_NEUTRAL)
            activity.startActivity(Intent.createChooser(intent, activity.getString(2131230874)));
    }
}
