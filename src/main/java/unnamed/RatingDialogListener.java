/*
 * Turns the rating dialog's answers into tracking events and stored rating state. List rows 0 to 2
 * and the neutral and negative button codes each track one event and update PendingRequests,
 * RatingHoldDown or both in the shared preferences. Rows 1 and 2 also open a follow-up feedback
 * dialog. All changes are written together by apply() at the end.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import de.norrirel.cyclecalendar.NorriRelApplication;

class RatingDialogListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

    private Context context;

    public RatingDialogListener(final Context context) {
        this.context = context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling counts as the negative button.
        onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        final SharedPreferences prefs = NorriRelApplication.getPreferences();
        SharedPreferences.Editor prefEditor = prefs.edit();
        switch (which) {
            case 0:
                Tracker.trackEvent(TrackingEvent.ratingStoreLinkVeryGood);
                prefEditor.putInt("PendingRequests", 0);
                try {
                    context.startActivity(StoreConfig.store.createViewIntent());
                } catch (ActivityNotFoundException e) {
                    // no app store installed
                    Log.e("Rating", "Cannot open app store");
                }
                break;
            case 1:
                Tracker.trackEvent(TrackingEvent.ratingSelectUndecided);
                prefEditor.putInt("PendingRequests", 1);
                // The hold-down is a day number from CycleRepository.today(), so if today is 100
                // it becomes 128, 28 days later.
                prefEditor.putInt("RatingHoldDown", CycleRepository.today() + 28);
                DialogHelper.showNegativeFeedbackDialog(context);
                break;
            case 2:
                Tracker.trackEvent(TrackingEvent.ratingSelectDontLikeSoMuch);
                prefEditor.putInt("PendingRequests", 0);
                DialogHelper.showPositiveFeedbackDialog(context);
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                Tracker.trackEvent(TrackingEvent.ratingSelectAskLater);
                // Ask later moves only the hold-down, by one day.
                prefEditor.putInt("RatingHoldDown", CycleRepository.today() + 1);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                Tracker.trackEvent(TrackingEvent.ratingSelectCancel);
                // Each cancel lowers PendingRequests by one, starting from 5 when it is unset, so
                // the first cancel stores 4; it also pushes the hold-down 14 days ahead.
                prefEditor.putInt("PendingRequests", prefs.getInt("PendingRequests", 5) - 1);
                prefEditor.putInt("RatingHoldDown", CycleRepository.today() + 14);
                break;
        }
        prefEditor.apply();
    }
}
