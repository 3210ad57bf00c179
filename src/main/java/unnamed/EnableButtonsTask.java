/*
 * Posts a change to the enabled state of both text fields and both buttons of the email dialog;
 * the change is applied in onResult when the posted task runs.
 */
package unnamed;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

class EnableButtonsTask extends BackgroundTask<Void> {

    final EmailDialogFragment fragment;

    final boolean enabled;

    EnableButtonsTask(EmailDialogFragment emailDialogFragment, boolean enabled) {
        this.fragment = emailDialogFragment;
        this.enabled = enabled;
        post();
    }

    @Override
    protected void onResult(Void aVoid) {

        fragment.emailField.setEnabled(enabled);
        fragment.passwordField.setEnabled(enabled);

        // getDialog can be null once the dialog is gone, so the buttons are changed only when it
        // exists, while the fields are changed in any case.
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        if (dialog != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enabled);
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(enabled);
        }
    }
}
