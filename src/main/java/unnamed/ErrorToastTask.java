/*
 * Shows the failure toast for a password-reset request and re-enables the form. The constructor
 * calls post() itself, so callers only create it.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

class ErrorToastTask extends BackgroundTask<Context> {
    final TokenRequestForm owner;
    final Exception error;

    ErrorToastTask(TokenRequestForm owner, Context context, Exception error)
    {
        super(context);
        this.owner = owner;
        this.error = error;
        post();
    }

    @Override
    protected void onResult(Context c)
    {
        // An exact "invalid token" message gets the expired-link text; any other message,
        // including null, gets the generic retry text.
        if ("invalid token".equals(error.getMessage())) {
            Toast.makeText(owner.activity, "Der Link aus der E-Mail ist nicht mehr gültig.", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(owner.activity, "Da ist etwas schiefgelaufen, bitte versuche es später erneut!", Toast.LENGTH_LONG).show();
        }

        // Undoes the disabling done in TokenRequestForm.onClick so the user can submit again.
        owner.emailInput.setEnabled(true);
        owner.submitButton.setEnabled(true);
    }
}
