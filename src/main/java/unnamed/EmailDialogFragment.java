/*
 * Shows an account dialog with email and password fields and connects its two buttons to the
 * shared SyncClient. onCreateDialog builds the dialog and caches the two fields and the client.
 * onShow then replaces the positive and neutral button handlers, so a click no longer closes the
 * dialog by itself. A login or registration disables the inputs, registers this fragment as a
 * listener and starts the request. Outcome callbacks, cancel, dismiss, detach and destroy
 * unregister it again. The "re" argument picks the neutral button's label and, in the submit
 * listener, whether that button registers or only saves the email.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.norrirel.cyclecalendar.NorriRelApplication;
import de.norrirel.cyclecalendar.R;

import org.json.JSONObject;

public class EmailDialogFragment extends DialogFragment implements DialogInterface.OnShowListener, ClientListener {

    TextView emailField;

    TextView passwordField;

    private SyncClient presenter;

    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View layout;
        try {
            // activity_email is tried first and activity_email16 is used only if inflating it
            // throws, so both layouts must define editTextEmail and textPassword for the lookups
            // below.
            layout = LayoutInflater.from(getActivity()).inflate(R.layout.activity_email, null);
        } catch (InflateException e) {
            layout = LayoutInflater.from(getActivity()).inflate(R.layout.activity_email16, null);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ButtonDark)
                .setTitle(R.string.my_account)
                .setView(layout)
                .setPositiveButton(R.string.save, null);

        // Arguments must be set before the dialog is created, as EmailDialogs does; a true "re"
        // labels the neutral button try-again.
        if (getArguments().getBoolean("re")) {
            builder.setNeutralButton(R.string.try_again, null);
        } else {
            builder.setNeutralButton(2131231056, null);
        }

        Dialog dialog = builder.create();
        // getButton only returns buttons once the dialog is shown, so the click handlers are
        // attached in onShow rather than here.
        dialog.setOnShowListener(this);

        emailField = (TextView) layout.findViewById(R.id.editTextEmail);
        passwordField = (TextView) layout.findViewById(R.id.textPassword);
        presenter = SyncClient.getInstance(getActivity());

        return dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detach, destroy, cancel and dismiss each call onSyncFinished, which resets account.email
        // and unregisters this fragment, so a closed dialog gets no further client callbacks.
        onSyncFinished();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onSyncFinished();
    }

    public void setButtonsEnabled(boolean enabled) {

        // The task's constructor calls post(); the views change later in
        // EnableButtonsTask.onResult, not during this call.
        new EnableButtonsTask(this, enabled);
    }

    @Override
    public void onShow(DialogInterface dialog) {

        final AlertDialog confirmDialog = (AlertDialog) dialog;
        confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new EmailSaveClickListener(this, confirmDialog));

        final Context context = this.emailField.getContext();
        confirmDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new EmailSubmitClickListener(this, confirmDialog, context));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onSyncFinished();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        onSyncFinished();
        // notifyListeners runs only on dismiss, after the listener has been removed.
        presenter.notifyListeners();
    }

    public void loginWithEmail(AlertDialog dialog, String email, String password) {

        // Inputs are disabled and the listener is registered before the request starts, so the
        // response reaches this fragment; onError re-enables the inputs, and each outcome callback
        // unregisters.
        setButtonsEnabled(false);
        presenter.addListener(this);
        presenter.login(email, password);
    }

    public void registerWithEmail(AlertDialog dialog, String email, String password) {

        setButtonsEnabled(false);
        presenter.addListener(this);
        presenter.registerUser(email, password);
    }

    @Override
    public void onUserLoaded(JSONObject response) {
        presenter.removeListener(this);
    }

    @Override
    public void onError(Exception ex) {

        setButtonsEnabled(true);
        // Buttons are re-enabled even when the fragment is detached, but without a fragment
        // manager the method returns before showing a message or unregistering.
        if (getFragmentManager() == null) return;

        // The dialog is looked up again by the tag EmailDialogs uses; EmailErrorTask re-enables
        // that instance if found and picks a message from the exception.
        new EmailErrorTask(this, (EmailDialogFragment) getFragmentManager().findFragmentByTag("EMailDialog"), ex);
        presenter.removeListener(this);
    }

    @Override
    public void onUserCreated(JSONObject response) {
        presenter.removeListener(this);
    }

    @Override
    public void onLoginCanceled() {
    }

    @Override
    public void onSyncFinished() {
        // account.email is set to false on every call, whether or not a sync ran.
        NorriRelApplication.getPreferences().edit().putBoolean("account.email", false).apply();
        presenter.removeListener(this);
    }
}
