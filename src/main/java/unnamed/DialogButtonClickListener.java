package unnamed;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.views.CustomDialogPreference;

/**
 * Listen for clicks on the option buttons of the dialog of a {@link CustomDialogPreference}
 * and selects the matching option.
 * @see CustomDialogPreference for more info
 */
public class DialogButtonClickListener implements View.OnClickListener {

    final CustomDialogPreference preference;
    final AlertDialog dialog;

    /**
     *
     * @param preference The related preference
     * @param dialog The dialog itself
     */
    public DialogButtonClickListener(CustomDialogPreference preference, AlertDialog dialog) {
        this.preference = preference;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Buttons map to indexes 0, 1 and 2. A click from any other view keeps the old selection
        // but still confirms and dismisses.
        if(view.getId() == R.id.button1) {
            CustomDialogPreference.setSelectedIndex(preference, 0);
        } else if(view.getId() == R.id.button2) {
            CustomDialogPreference.setSelectedIndex(preference, 1);
        } else if(view.getId() == R.id.button3) {
            CustomDialogPreference.setSelectedIndex(preference, 2);
        }

        // The dialog is passed as the DialogInterface, so the preference handles this like a
        // positive-button click.
        preference.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog.dismiss();
    }

}
