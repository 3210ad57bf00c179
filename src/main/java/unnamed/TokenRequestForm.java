/*
 * Drives the password-reset form. A click disables the email input and submit button, registers
 * this object with SyncClient and sends the token, the known email and the typed text. Exactly one
 * of the three listener callbacks is expected to follow. Each callback unregisters this object, so
 * a later click registers it once again. A set password finishes the activity, a requested link
 * shows a success toast, and an error shows a toast and re-enables the form.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import de.norrirel.cyclecalendar.R;

public class TokenRequestForm implements View.OnClickListener, PasswordListener
{
    private final String email;
    private final String token;
    final Activity activity;
    final TextView emailInput;
    final View submitButton;

    public TokenRequestForm(Activity activity, String email, String token)
    {
        // The views are looked up at construction, so the activity's content view must already be
        // set.
        this.emailInput = (TextView) activity.findViewById(R.id.token_email);
        this.submitButton = activity.findViewById(R.id.submit_token);
        this.email = email;
        this.token = token;
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        emailInput.setEnabled(false);
        submitButton.setEnabled(false);
        // addPasswordListener returns the client, allowing the reset call to be chained.
        SyncClient.getInstance(activity).addPasswordListener(this).resetPassword(token, email, emailInput.getText().toString());
    }

    @Override
    public void onPasswordSet()
    {
        // finish() only schedules the close, so unregistering afterwards still runs.
        activity.finish();
        SyncClient.getInstance(activity).removePasswordListener(this);
    }

    @Override
    public void onPasswordRequested(String email)
    {
        new SuccessToastTask(this, activity, email);
        SyncClient.getInstance(activity).removePasswordListener(this);
    }

    @Override
    public void onPasswordError(final Exception e)
    {
        new ErrorToastTask(this, activity, e);
        SyncClient.getInstance(activity).removePasswordListener(this);
    }
}
