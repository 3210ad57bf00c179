/*
 * Builds an e-mail and password dialog; the "re" argument adds a neutral button for sign-up.
 * Button listeners are attached in onShow rather than through the builder, so a click does not
 * close the dialog by itself; LoginClickListener and the target fragment decide that. The field
 * references are set in onCreateDialog, so setFieldsEnabled works only after the dialog has been
 * created.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.norrirel.cyclecalendar.R;
import de.norrirel.cyclecalendar.fragments.LoginFragment;

/**
 * E-mail dialog of LoginFragment (its target fragment): sign-in hands the fields to
 * LoginFragment.onEmailSignIn, and in sign-up mode the neutral button to onEmailRegister.
 */
public class LoginDialogFragment extends DialogFragment implements DialogInterface.OnShowListener {

	TextView emailField;

	TextView passwordField;

	public static LoginDialogFragment newInstance(boolean signUp) {
		LoginDialogFragment dialog = new LoginDialogFragment();
		Bundle args = new Bundle();
		// Keeping the flag in the arguments bundle lets it survive the fragment being recreated.
		args.putBoolean("re", signUp);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View layout = LayoutInflater.from(getActivity()).inflate(R.layout.activity_email, null);
		emailField = (TextView) layout.findViewById(R.id.editTextEmail);
		passwordField = (TextView) layout.findViewById(R.id.textPassword);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ButtonDark)
				.setTitle(R.string.my_account)
				.setView(layout)
				.setPositiveButton(R.string.save, null);
		if (getArguments().getBoolean("re")) {
			builder.setNeutralButton(R.string.try_again, null);
		}
		Dialog dialog = builder.create();
		dialog.setOnShowListener(this);
		return dialog;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		final AlertDialog alertDialog = (AlertDialog) dialog;
		// The buttons can be fetched only once the dialog is shown, which is why their listeners
		// are set here.
		alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new LoginClickListener(this, alertDialog));
		if (getArguments().getBoolean("re")) {
			alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((LoginFragment) getTargetFragment()).onEmailRegister(alertDialog,
							emailField.getText().toString(), passwordField.getText().toString());
				}
			});
		}
	}

	public void setFieldsEnabled(boolean enabled) {
		emailField.setEnabled(enabled);
		passwordField.setEnabled(enabled);
	}
}
