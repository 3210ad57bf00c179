/*
 * Shows the "check your email" toast after a reset link was requested. The email is formatted into
 * the check_email string, and the constructor's post() call schedules it.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import de.norrirel.cyclecalendar.R;

class SuccessToastTask extends BackgroundTask<Context>
{
    final TokenRequestForm owner;
    final String message;

    SuccessToastTask(TokenRequestForm owner, Context context, String message)
    {
        super(context);
        this.owner = owner;
        this.message = message;
        post();
    }

    @Override
    protected void onResult(Context c)
    {
        Toast.makeText(owner.activity, owner.activity.getString(R.string.check_email, message), Toast.LENGTH_LONG).show();
    }
}
