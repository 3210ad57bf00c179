/*
 * Opens the Welcome activity at the login step for any button pressed, because the button argument
 * is ignored. The step is passed as the "STEP" extra holding Screen.Login as a string.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import de.norrirel.cyclecalendar.activities.MainActivity;
import de.norrirel.cyclecalendar.activities.Welcome;

public class LoginDialogListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    public LoginDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent(activity, Welcome.class);
        intent.putExtra("STEP", Screen.Login.toString());
        activity.startActivity(intent);
    }
}
