/*
 * Starts the Tutorial activity when the positive button is pressed, and dismisses the dialog for
 * every button.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import de.norrirel.cyclecalendar.activities.MainActivity;
import de.norrirel.cyclecalendar.activities.Tutorial;

public class TutorialDialogListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    public TutorialDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int choice) {
        if (choice == DialogInterface.BUTTON_POSITIVE)
        {
            Intent intent = new Intent(activity, Tutorial.class);
            activity.startActivity(intent);
        }
        dialog.dismiss();
    }
}
