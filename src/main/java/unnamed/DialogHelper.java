/*
 * Builds the rating dialog and its two follow-up feedback dialogs and wires each one to its
 * listener. showFeedbackDialog offers three reasons from ReasonListAdapter plus an ask-later
 * button, and RatingDialogListener opens one of the follow-ups depending on the chosen row. Each
 * follow-up uses a custom layout whose button1 and button2 are bound to a ChoiceDialogListener,
 * which is handed the shown dialog so that clicks in the layout can dismiss it.
 */
package unnamed;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

public class DialogHelper {
    /*
        Rating dialog with a list of answers
     */
    public static void showFeedbackDialog(Context context) {
        // One listener handles the list rows (which is the row index, 0 to 2), the neutral button
        // and cancelling.
        final RatingDialogListener listener = new RatingDialogListener(context);
        new AlertDialog.Builder(context, 2131558701)
                .setTitle(2131231076)
                .setCancelable(true)
                .setOnCancelListener(listener)
                .setAdapter(new ReasonListAdapter(context), listener)
                .setNeutralButton(2131231065, listener)
                .show();
    }

    /*
        Positive feedback dialog
     */
    public static void showPositiveFeedbackDialog(Context context) {
        final ChoiceDialogListener listener = new ChoiceDialogListener(context, true);
        // show() returns the dialog, which is stored in the listener because the layout's own
        // buttons carry no dialog reference.
        listener.dialog = new AlertDialog.Builder(context, 2131558701)
                .setTitle(2131231067)
                .setView(inflateDialogView(2130968677, context, listener))
                .setCancelable(true)
                .setOnCancelListener(listener)
                .show();
    }

    /*
        Negative feedback dialog
     */
    static void showNegativeFeedbackDialog(Context context) {
        final ChoiceDialogListener listener = new ChoiceDialogListener(context, false);
        listener.dialog = new AlertDialog.Builder(context, 2131558701)
                .setTitle(2131231071)
                .setView(inflateDialogView(2130968678, context, listener))
                .setCancelable(true)
                .setOnCancelListener(listener)
                .show();
    }

    /**
     * Inflates without a parent and binds button1 and button2 to the listener only when the layout
     * contains them.
     */
    private static View inflateDialogView(final int layoutId, final Context context, final ChoiceDialogListener listener) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(layoutId, null, false);
        if (view.findViewById(android.R.id.button1) != null) {
            view.findViewById(android.R.id.button1).setOnClickListener(listener);
        }
        if (view.findViewById(android.R.id.button2) != null) {
            view.findViewById(android.R.id.button2).setOnClickListener(listener);
        }
        return view;
    }
}
