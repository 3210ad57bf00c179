/*
 * Handles the two follow-up feedback dialogs that DialogHelper builds, with positiveChoice saying
 * which one it serves. It receives dialog button clicks, the cancel event and clicks on the two
 * buttons inside the custom layout, and maps all of them onto dialog button codes. For each code
 * it tracks a rating event and may start a screen, and then it dismisses the dialog.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.activities.Tutorial;

class ChoiceDialogListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, View.OnClickListener {
    private final Context context;
    private final boolean positiveChoice;
    /**
     * Must be assigned by the creator before any layout button is clicked, because view clicks
     * pass this dialog on to onClick, which dismisses it.
     */
    public AlertDialog dialog;

    public ChoiceDialogListener(final Context context, final boolean positiveChoice) {
        this.context = context;
        this.positiveChoice = positiveChoice;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling counts as the negative button, so it tracks the matching cancel event.
        onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // Positive opens a chooser for the feedback intent; which event is tracked depends on
            // positiveChoice.
            case DialogInterface.BUTTON_POSITIVE:
                if (positiveChoice)
                    Tracker.trackEvent(TrackingEvent.ratingShowFeedbackUndecided);
                else
                    Tracker.trackEvent(TrackingEvent.ratingShowFeedbackDontLike);
                Intent email = NorriRelApplication.createFeedbackIntent();
                context.startActivity(Intent.createChooser(email, context.getString(2131230874)));
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                if (positiveChoice)
                    Tracker.trackEvent(TrackingEvent.ratingUndecidedCancel);
                else
                    Tracker.trackEvent(TrackingEvent.ratingDontLikeCancel);
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                Tracker.trackEvent(TrackingEvent.ratingShowTutorial);
                context.startActivity(new Intent(context, Tutorial.class));
                break;
            default:
                break;
        }
        // Every path, including unknown codes, ends by dismissing the dialog that was passed in.
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The inner button2 maps to the positive action (the feedback mail); any other view, which
        // from inflateDialogView can only be button1, maps to the neutral action (the tutorial).
        if (v.getId() == android.R.id.button2)
            onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        else
            onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
    }
}
