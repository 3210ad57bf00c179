/*
 * Handles the positive button of the account dialog by reading the email and password fields when
 * clicked and passing both to loginWithEmail, with no check for empty input.
 */
package unnamed;

import android.support.v7.app.AlertDialog;
import android.view.View;

class EmailSaveClickListener implements View.OnClickListener {

    final EmailDialogFragment fragment;

    final AlertDialog dialog;

    EmailSaveClickListener(EmailDialogFragment emailDialogFragment, AlertDialog confirmDialog) {
        this.fragment = emailDialogFragment;
        this.dialog = confirmDialog;
    }

    @Override
    public void onClick(View v) {
        String title = fragment.emailField.getText().toString();
        String name = fragment.passwordField.getText().toString();
        fragment.loginWithEmail(dialog, title, name);
    }
}
