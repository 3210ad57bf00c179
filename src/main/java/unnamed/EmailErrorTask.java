/*
 * Reports a failed email login: onResult re-enables the dialog found by tag, then shows a centered
 * long toast chosen by exception type. Only three cases produce a message: a ServerException whose
 * error code is invalid_grant, an UnknownHostException, and any other IOException.
 */
package unnamed;

import android.view.Gravity;
import android.widget.Toast;

import java.io.IOException;
import java.net.UnknownHostException;

class EmailErrorTask extends BackgroundTask<EmailDialogFragment> {

    final EmailDialogFragment fragment;

    final Exception ex;

    /**
     * fragment supplies the activity for the toast; dialog becomes the result passed to onResult
     * and is null when the tag lookup found nothing.
     */
    EmailErrorTask(EmailDialogFragment fragment, EmailDialogFragment dialog, Exception ex) {
        super(dialog);
        this.fragment = fragment;
        this.ex = ex;
        post();
    }

    @Override
    protected void onResult(EmailDialogFragment result) {

        if (result != null)
            result.setButtonsEnabled(true);

        Toast toast;

        if (this.ex instanceof ServerException) {
            if ("invalid_grant".equals(((ServerException) this.ex).errorCode)) {
                toast = Toast.makeText(fragment.getActivity(), "Kombination aus E-Mail Adresse und Passwort ist " +
                        "fehlerhaft",
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            return;
        }

        // UnknownHostException is a subclass of IOException, so it has to be tested first, or it
        // would get the general connection message.
        if (ex instanceof UnknownHostException) {
            toast = Toast.makeText(fragment.getActivity(), "Es kann keine Verbindung zum Server aufgebaut werden.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        if (ex instanceof IOException) {

            toast = Toast.makeText(fragment.getActivity(), "Wir haben ein Problem mit Deiner " + "Internetverbindung.", Toast
                    .LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
