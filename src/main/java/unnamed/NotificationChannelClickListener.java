/*
 * Maps the checked state of a multi-choice dialog entry to a NotificationHelper call chosen by the
 * entry's index. Checking any index from 0 to 9 calls its own create method, and checking a higher
 * index does nothing. Unchecking goes to only three remove methods, so several entries share each
 * one.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import de.norrirel.cyclecalendar.NotificationHelper;

public final class NotificationChannelClickListener implements DialogInterface.OnMultiChoiceClickListener {

    final Context context;

    public NotificationChannelClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked) {
            // Index pairs map to create calls as follows: 0 and 1 cervix, 2 and 3 temperature, 4
            // and 5 menstruation, 6 and 7 fertile, 8 and 9 ovulation. In each pair the second
            // index creates the reminder or today variant.
            if (which == 0) {
                NotificationHelper.createCervixNotification(context);
            } else if (which == 1) {
                NotificationHelper.createCervixReminderNotification(context);
            } else if (which == 2) {
                NotificationHelper.createTemperatureNotification(context);
            } else if (which == 3) {
                NotificationHelper.createTemperatureReminderNotification(context);
            } else if (which == 4) {
                NotificationHelper.createMenstruationSoonNotification(context);
            } else if (which == 5) {
                NotificationHelper.createMenstruationTodayNotification(context);
            } else if (which == 6) {
                NotificationHelper.createFertileSoonNotification(context);
            } else if (which == 7) {
                NotificationHelper.createFertileTodayNotification(context);
            } else if (which == 8) {
                NotificationHelper.createOvulationSoonNotification(context);
            } else if (which == 9) {
                NotificationHelper.createOvulationTodayNotification(context);
            }
        } else {
            // Unchecking 0 or 1 removes the cervix notification and 2 or 3 the temperature one.
            // Every other index, including 4 to 9 and any above, removes the fertile notification.
            if (which == 0) {
                NotificationHelper.removeCervixNotification(context);
            } else if (which == 1) {
                NotificationHelper.removeCervixNotification(context);
            } else if (which == 2) {
                NotificationHelper.removeTemperatureNotification(context);
            } else if (which == 3) {
                NotificationHelper.removeTemperatureNotification(context);
            } else {
                NotificationHelper.removeFertileNotification(context);
            }
        }
    }
}
