/*
 * Handles the neutral button of the account dialog. With "re" true it registers the typed email
 * and password. Otherwise it stores only the email through SyncClient and confirms with a toast,
 * or warns with a toast when the email field is empty.
 */
package unnamed;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import de.norrirel.cyclecalendar.R;

class EmailSubmitClickListener implements View.OnClickListener {

    final EmailDialogFragment fragment;

    final AlertDialog dialog;

    final Context context;

    EmailSubmitClickListener(EmailDialogFragment emailDialogFragment, AlertDialog confirmDialog, Context context) {

        this.fragment = emailDialogFragment;
        this.dialog = confirmDialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {

        String email = fragment.emailField.getText().toString();
        String password = fragment.passwordField.getText().toString();
        // In register mode the empty-email check is skipped, so empty fields go straight to
        // registerWithEmail.
        if (fragment.getArguments().getBoolean("re")) {
            fragment.registerWithEmail(dialog, email, password);
        } else if (email.isEmpty()) {
            Toast.makeText(context, "Keine E-Mail Adresse eingegeben", Toast.LENGTH_SHORT).show();
        } else {
            SyncClient.getInstance(context).saveEmail(email);
            Toast.makeText(context, fragment.getString(R.string.mail_success, email), Toast.LENGTH_SHORT).show();
        }
    }
}
