/*
 * Handles the answer to the ambition dialog by storing the chosen intention in preferences. The
 * positive button also turns on fertile-day notifications, schedules that alarm and opens a method
 * chooser dialog. The negative button stores the observe intention.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.activities.MainActivity;
import de.norrirel.cyclecalendar.views.MethodChooserView;

public class AmbitionDialogListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    public AmbitionDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int choice)
    {
        SharedPreferences.Editor sp = NorriRelApplication.getPreferences().edit();
        // The pregnancy choice enables and schedules the fertile notification before asking for a
        // calculation method.
        if (choice == DialogInterface.BUTTON_POSITIVE)
        {
            sp.putString("ambition", IntentionType.Pregnancy.name());
            sp.putBoolean("notification.fertile", true);
            NotificationScheduler.scheduleAlarm(activity, "notification.fertile");

            MethodChooserView methodChooser = new MethodChooserView(activity);
            // The chooser is given a listener that dismisses this dialog, so picking a method
            // closes it.
            final AlertDialog methodDialog = new AlertDialog.Builder(activity, R.style.AlertDialogCustom)
                    .setTitle(R.string.initial_calculation_title)
                    .setView(methodChooser)
                    .show();

            //when a method was selected, dismiss dialog
            methodChooser.setOnClickListener(new DismissDialogClickListener(this, methodDialog));
        }
        else if (choice == DialogInterface.BUTTON_NEGATIVE)
        {
            sp.putString("ambition", IntentionType.Observe.name());
        }
        // Runs for every button; any choice other than positive or negative writes nothing.
        // apply() saves asynchronously.
        sp.apply();
    }
}
